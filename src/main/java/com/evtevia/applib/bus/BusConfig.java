/*
 * Holds the user token stored by BusSupport.openBusHomePage; it starts empty.
 */
package com.evtevia.applib.bus;

public final class BusConfig {

    public static String USER_TOKEN = "";

}
