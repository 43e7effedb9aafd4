package ru.allazo;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorUtils {

	/**
	 * Возвращает локализованное сообщение об ошибке.
	 * @param throwable возникшее исключение
	 * @return идентификатор строкового ресурса с сообщением об ошибке
	 */
	public static int getErrorMessage(Throwable throwable){
		int message;
		// Connect and unknown-host failures share one message, and timeouts get another. Null and
		// every other throwable get the same fallback.
		if (throwable != null) {
			if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
				message = R.string.error_no_connection;
			} else if (throwable instanceof SocketTimeoutException) {
				message = R.string.error_timeout;
			} else {
				message = R.string.error_unknown;
			}
		} else {
			message = R.string.error_unknown;
		}

		return message;
	}
}
