package br.gov.to.sefaz.adf.security;

import java.security.SecureRandom;

public final class PasswordUtil {

    private static final int EIGHT_DIGITS_BOUND = 100_000_000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordUtil() {
    }

    /**
     * Senha de comunicação com o WS-ECF: 8 números, com zeros à esquerda quando preciso.
     */
    public static String generate8DigitsPassword() {
        return String.format("%08d", RANDOM.nextInt(EIGHT_DIGITS_BOUND));
    }
}
