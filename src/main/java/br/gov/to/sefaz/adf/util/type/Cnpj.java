/*
 * Wraps a CNPJ as a string of its digits only and checks its two trailing check digits with a
 * weighted mod-11 sum. The factory normalises the input once. isValid, equals and hashCode all
 * work on that normalised value, so formatted and unformatted inputs with the same digits compare
 * equal.
 */
package br.gov.to.sefaz.adf.util.type;

import java.util.InputMismatchException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Cnpj {
    public static final int TAMANHO_CNPJ = 14;
    private static final String REGEX = "\\D";

    private final String valorCnpj;

    private Cnpj(final String valorCnpj) {
        this.valorCnpj = StringUtils.trimToEmpty(valorCnpj).replaceAll(REGEX,"");
    }

    public static Cnpj from(final String valorCnpj) {
        return new Cnpj(valorCnpj);
    }

    public boolean isValid(){
        boolean valid = false;

        // Null or blank input normalises to the empty string and is rejected here, before any
        // digit is read.
        if (valorCnpj.length() != TAMANHO_CNPJ) return valid;

        char dig13, dig14;
        try {
            dig13 = calculateDigit(13, 2, valorCnpj);
            dig14 = calculateDigit(14, 2, valorCnpj);
        } catch (final InputMismatchException erro) {
            return valid;
        }
        if (dig13 == valorCnpj.charAt(12) && dig14 == valorCnpj.charAt(13)) {
            valid = true;
        }

        return valid;
    }

    /**
     * The weight parameter is reset to 2, and weights then run 2, 3 … 9 leftward from position
     * digito-2, wrapping back to 2. A remainder of 0 or 1 gives '0'; otherwise the digit is 11
     * minus the remainder, so a remainder of 3 gives '8'.
     */
    private char calculateDigit(final int digito, int peso, final String cnpj) {
        int sm = 0;
        peso = 2;
        for (int i = digito - 2; i >= 0; i--) {
            final int num = cnpj.charAt(i) - 48;
            sm += num * peso;
            peso++;
            if (peso == 10){
                peso = 2;
            }
        }

        final int r = sm % 11;
        if (r == 0 || r == 1){
            return '0';
        } else {
            return (char) ((11 - r) + 48);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Cnpj cnpj = (Cnpj) o;

        return new EqualsBuilder()
                .append(valorCnpj, cnpj.valorCnpj)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(valorCnpj)
                .toHashCode();
    }
}
