/*
 * Abstract class that adds no members to BaseComponent.
 */
package base;

import core.BaseComponent;

public abstract class AuthUiState extends BaseComponent {
}
