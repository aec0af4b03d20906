/*
 * Declares a protocol type that adds nothing to what BaseProtocol provides.
 */
package com.app.model.protocol;

public class GreetP extends BaseProtocol {
}
