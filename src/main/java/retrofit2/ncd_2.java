/*
 * Runnable that, when run, passes its stored call, callback and payload to one of two static
 * methods on DefaultCallAdapterFactory$ExecutorCallbackCall$1, chosen by ncb.
 */
package retrofit2;

public final class ncd_2 implements Runnable {
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 ngj;
    public final Callback nwi;
    public final Object nav;
    // 0 delivers a response, any other value a failure
    public final int ncb;

    public ncd_2(DefaultCallAdapterFactory$ExecutorCallbackCall$1 call, Callback callback, Object payload, int kind) {
        this.ncb=kind;
        this.ngj = call;
        this.nwi = callback;
        this.nav = payload;
    }

    @Override
    public final void run() {
        // The payload is cast to match the branch, so a Response paired with a nonzero kind fails
        // with ClassCastException.
        switch (ncb){
            case 0:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.nan(this.ngj,this.nwi,(Response) this.nav);
                break;
            default:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.ncd(this.ngj,this.nwi,(Throwable) this.nav);
        }
    }
}
