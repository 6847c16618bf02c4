/*
 * Declares four top-level functions whose bodies contain no statements.
 */
package com.quaroren.base.helper.extended

fun insert(){

}

fun delete(){

}

fun updata(){

}

fun select(){

}
