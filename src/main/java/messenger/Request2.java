/*
 * Empty abstract type; its shown use selects ComponentHolder's type-14 constructor.
 */
package messenger;

public abstract class Request2 {}
