/*
 * Declares an empty class with no members, supertypes or behavior.
 */
package com.evtevia.applib.bus.view

class YDVehicleDetailActivity
