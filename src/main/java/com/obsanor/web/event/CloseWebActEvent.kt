/*
 * Empty class whose type alone is the signal; it carries no data.
 */
package com.obsanor.web.event

class CloseWebActEvent
