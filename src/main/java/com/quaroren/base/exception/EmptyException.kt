/*
 * Exception that always carries the message "empty", whatever type code it is given.
 */
package com.quaroren.base.exception

class EmptyException(emptyType: Int) : Exception("empty")
