/*
 * Abstract base type for startup components; adds nothing to BaseComponent.
 */
package app.base;

import app.core.BaseComponent;

public abstract class BaseStartupComponent extends BaseComponent {
}
