package app.effects;

/** A setter of app-state values; target is where they go. */
public abstract class AutoLoginEffect {
    public Object target;
}
