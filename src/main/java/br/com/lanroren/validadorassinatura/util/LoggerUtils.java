/*
 * Logs an exception at error level with its stack trace and rethrows the same instance, so
 * validation code can report and fail in one call. The three overloads keep the exact checked type
 * in the throws clause. Java picks the most specific overload at compile time, so an
 * AutenticidadeDocumentoException goes through the AssinaturaInvalidaException overload.
 */
package br.com.lanroren.validadorassinatura.util;

import br.com.lanroren.validadorassinatura.exception.AssinaturaInvalidaException;
import br.com.lanroren.validadorassinatura.exception.IntegridadeDocumentoException;
import br.com.lanroren.validadorassinatura.exception.ValidacaoAssinaturaException;

import org.slf4j.Logger;

public final class LoggerUtils {

    /**
     * Private, so the helper cannot be instantiated.
     */
    private LoggerUtils() {
    }

    public static void logErrorAndThrow(Logger logger, ValidacaoAssinaturaException e)
            throws ValidacaoAssinaturaException {
        logger.error(e.getMessage(), e);
        throw e;
    }

    public static void logErrorAndThrow(Logger logger, AssinaturaInvalidaException e) throws AssinaturaInvalidaException {
        logger.error(e.getMessage(), e);
        throw e;
    }

    public static void logErrorAndThrow(Logger logger, IntegridadeDocumentoException e)
            throws IntegridadeDocumentoException {
        logger.error(e.getMessage(), e);
        throw e;
    }

}
