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
				message = 2131755386;
			} else if (throwable instanceof SocketTimeoutException) {
				message = 2131755389;
			} else {
				message = 2131755391;
			}
		} else {
			message = 2131755391;
		}

		return message;
	}
}
