package app.profile.ui;

/**
 * Entry point of ChangePasswordActivity on the activity component. The activity has no injected
 * fields, so it declares no inject method; HiltActivityBase only checks that the component
 * implements it.
 */
public interface ChangePasswordGeneratedInjector {
}
