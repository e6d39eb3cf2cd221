package com.calvoria.ij.net;

public enum HttpMethod {
    GET,
    POST
}
