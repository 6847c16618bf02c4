/*
 * Declares an empty class with no supertype, members or behaviour.
 */
package com.quaroren.base.jetpack.acticity

class JetPackActivity
