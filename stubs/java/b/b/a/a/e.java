// Stand-in for the billing library's sku-details timeout (shrunk name b.b.a.a.e).
package b.b.a.a;

public class e implements Runnable {
    private final s listener;

    public e(f client, s listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(m.l_2, null);
    }
}
