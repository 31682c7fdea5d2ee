/*
 * The app's Application: the process-wide start, before any activity.
 */
package com.app.heygo

import android.app.Application

class MainApplication : Application()
