package app.profile.ui

/**
 * Entry point of [com.garvira.zone.app.presentation.profile.ChangePasswordActivity] in the activity
 * component (app.di2.ActivityComponentBase implements it). Nothing is injected into the activity, so
 * it declares no members; HiltActivityBase only checks that the component is one.
 */
interface ChangePasswordGeneratedInjector
