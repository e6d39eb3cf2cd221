package com.calvoria.ij.net;

public class Response {
    public int code;
    public String body;
}
