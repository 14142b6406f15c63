/*
 * Sustituto de TaskStackBuilder de la biblioteca de soporte de Android (android.support.v4):
 * solo los métodos que usa Principal, delegando en android.app.TaskStackBuilder.
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {

	private final android.app.TaskStackBuilder pila;

	private TaskStackBuilder(Context context) {
		pila = android.app.TaskStackBuilder.create(context);
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(context);
	}

	public TaskStackBuilder addParentStack(Class<?> actividad) {
		pila.addParentStack(actividad);
		return this;
	}

	public TaskStackBuilder addNextIntent(Intent intencion) {
		pila.addNextIntent(intencion);
		return this;
	}

	public PendingIntent getPendingIntent(int codigo, int flags) {
		return pila.getPendingIntent(codigo, flags);
	}
}
