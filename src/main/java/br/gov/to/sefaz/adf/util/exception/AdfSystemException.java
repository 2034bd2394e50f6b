/*
 * Unchecked exception for system failures. MessageType constructors use its message text, and the
 * varargs form formats placeholders with MessageFormat, so "Missing {0}" with "file" gives
 * "Missing file".
 */
package br.gov.to.sefaz.adf.util.exception;

import br.gov.to.sefaz.adf.util.message.MessageType;

import java.text.MessageFormat;

public class AdfSystemException extends RuntimeException {

    public AdfSystemException(MessageType messageType) {
        this(messageType.getMessage());
    }

    public AdfSystemException(MessageType messageType, Object... args) {
        this(MessageFormat.format(messageType.getMessage(), args));
    }

    /**
     * A Throwable argument selects this fixed-arity overload instead of the varargs one, so the
     * cause is kept and not formatted into the message.
     */
    public AdfSystemException(MessageType messageType, Throwable cause) {
        this(messageType.getMessage(), cause);
    }

    public AdfSystemException(String message) {
        super(message);
    }

    public AdfSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdfSystemException(Throwable cause) {
        super(cause);
    }
}
