/*
 * Sustituto de NotificationCompat de la biblioteca de soporte de Android (android.support.v4),
 * que no se sirve en una versión con estos métodos: solo los que usa Principal, delegando en
 * android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {

		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icono) {
			builder.setSmallIcon(icono);
			return this;
		}

		public Builder setContentTitle(CharSequence titulo) {
			builder.setContentTitle(titulo);
			return this;
		}

		public Builder setContentText(CharSequence texto) {
			builder.setContentText(texto);
			return this;
		}

		public Builder setContentIntent(PendingIntent intencion) {
			builder.setContentIntent(intencion);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
