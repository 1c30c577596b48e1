/*
 * Handles MQTT client callbacks for one provider. Incoming messages are decoded by the provider
 * and emitted on the observer's event flow, and a lost connection clears both of the observer's
 * connection flags.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.LiveProvider
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

class ChatObserverMqttCallback(private val observer: ChatObserver, private val provider: LiveProvider) : MqttCallback {

    override fun connectionLost(cause: Throwable?) {
        Log.e("DebugLog ChatObserver", "MQTT lost: ${cause?.message}")
        observer.isConnected.set(false)
        observer._isConnected.value = false
    }

    override fun messageArrived(topic: String, message: MqttMessage) {
        try {
            Log.d("DebugLog ChatObserver", "[$topic] size=${message.payload.size}")
            // A null result from the decoder drops the message; an exception is caught below and
            // only logged with the payload size.
            provider.getMessage(message)?.let { msg ->
                observer._events.tryEmit(msg)
            }
        } catch (e: Exception) {
            val prevDebug = "binary(${message.payload.size})"
            Log.e("DebugLog ChatObserver", "[$topic] $prevDebug not read: ${e.message}")
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {}
}
