package com.quaroren.base.viewmodel

/**
 * State holder of a page.
 */
class StateModel
