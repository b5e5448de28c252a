package ixrano.platform6.core.action;

/**
 * The base of the platform's controllers (actions); it adds nothing to them.
 */
public class ActionBase {
}
