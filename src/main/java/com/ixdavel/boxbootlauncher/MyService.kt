/*
 * Runs a background IntentService that writes one debug log entry for each intent it receives,
 * without reading the intent's action or extras.
 */
package com.ixdavel.boxbootlauncher

import android.app.IntentService
import android.content.Intent
import android.util.Log

const val ACTION_FOO = "com.ixdavel.boxbootlauncher.action.FOO"
const val ACTION_BAZ = "com.ixdavel.boxbootlauncher.action.BAZ"

const val EXTRA_PARAM1 = "com.ixdavel.boxbootlauncher.extra.PARAM1"
const val EXTRA_PARAM2 = "com.ixdavel.boxbootlauncher.extra.PARAM2"


class MyService : IntentService("MyService") {

    /**
     * Log tag, matching the worker thread name passed to the IntentService constructor.
     */
    private val TAG = "MyService"

    /**
     * Runs on the worker thread once per queued intent; a null intent is accepted and logged the
     * same way.
     */
    override fun onHandleIntent(intent: Intent?) {
        // Service 启动
        Log.d(TAG, "Service Start")
    }


    /**
     * Handle action Foo with the provided parameters.
     */
    private fun handleActionFoo(param1: String, param2: String) {
        TODO("Handle action Foo")
    }

    /**
     * Handle action Baz with the provided parameters.
     */
    private fun handleActionBaz(param1: String, param2: String) {
        TODO("Handle action Baz")
    }
}
