/*
 * Business exception for password changes that carries only a message, given directly or taken
 * from a MessageType's text.
 */
package br.gov.to.sefaz.adf.util.exception;

import br.gov.to.sefaz.adf.util.message.MessageType;

public class ChangePasswordException extends AdfBusinessException {

    public ChangePasswordException(MessageType messageType) {
        this(messageType.getMessage());
    }

    public ChangePasswordException(String message) {
        super(message);
    }
}
