package view.tracking;

/**
 * A page watched for its drawing (DrawWatcher's callback); host is its activity or fragment.
 * onIdle gets the page's last draw before it went idle, onEvent a later state of it and when it
 * came (2: still after its last draw, 3: touched, 4: stopped).
 */
public abstract class AbstractImmutableList {
    public final Object host;

    protected AbstractImmutableList(Object host) {
        this.host = host;
    }

    public abstract void onIdle(long lastDrawTime);

    public abstract void onEvent(int event, long time);
}
