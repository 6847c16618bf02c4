/*
 * Declares an empty class with no fields, constructor arguments or members.
 */
package com.evtevia.educationlib.base.bean

class YDEducationExitEvent
