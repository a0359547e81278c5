/*
 * Empty public class with no fields or methods.
 */
package ads.internal.core;

public class AdBase {}
