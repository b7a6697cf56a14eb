/*
 * Abstract base combining BaseDispatcher with the DispatchSupport interface.
 */
package app.util2

import app.util.BaseDispatcher
import app.util.DispatchSupport

abstract class KotlinBaseHolder : BaseDispatcher(), DispatchSupport
