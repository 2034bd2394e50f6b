/*
 * Checked exception for business failures. The MessageType constructors take their text from
 * getMessage, and the varargs form fills placeholders with MessageFormat, so "Failed {0}" with
 * argument 5 becomes "Failed 5".
 */
package br.gov.to.sefaz.adf.util.exception;

import br.gov.to.sefaz.adf.util.message.MessageType;

import java.text.MessageFormat;

public class AdfBusinessException extends Exception {

    public AdfBusinessException(MessageType messageType) {
        this(messageType.getMessage());
    }

    public AdfBusinessException(MessageType messageType, Object... args) {
        this(MessageFormat.format(messageType.getMessage(), args));
    }

    /**
     * Java picks this fixed-arity overload over the varargs one when a Throwable is passed, so the
     * cause is kept rather than formatted into the text.
     */
    public AdfBusinessException(MessageType messageType, Throwable cause) {
        this(messageType.getMessage(), cause);
    }

    public AdfBusinessException(String message) {
        super(message);
    }

    public AdfBusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdfBusinessException(Throwable cause) {
        super(cause);
    }
}
