/*
 * Wraps a CPF as a digit-only string and validates its two check digits with weighted mod-11 sums.
 * Equality and hashing compare the normalised digits, so punctuation in the input does not matter.
 */
package br.gov.to.sefaz.adf.util.type;

import java.util.InputMismatchException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Cpf {
    public static final int TAMANHO_CPF = 11;
    private static final String REGEX = "\\D";

    private final String valorCpf;

    private Cpf(final String valorCpf) {
        this.valorCpf = StringUtils.trimToEmpty(valorCpf).replaceAll(REGEX,"");
    }

    public static Cpf from(final String valorCpf) {
        return new Cpf(valorCpf);
    }

    public boolean isValid(){
        boolean valid = false;

        // Null or empty input becomes "" in the constructor and is rejected here.
        if (valorCpf.length() != TAMANHO_CPF) return valid;

        char dig10, dig11;
        try {
            dig10 = calculateDigit(10, 10, valorCpf);
            dig11 = calculateDigit(11, 11, valorCpf);
        } catch (final InputMismatchException erro) {
            return valid;
        }
        if (dig10 == valorCpf.charAt(9) && dig11 == valorCpf.charAt(10)) {
            valid = true;
        }

        return valid;
    }

    /**
     * For digito 10 the first nine digits are weighted 10 down to 2; for digito 11 the first ten
     * are weighted 11 down to 2. A result of 10 or 11 maps to '0'. For example, a sum with
     * remainder 3 gives 11 - 3 = 8 and the check digit '8'.
     */
    private char calculateDigit(final int digito, int peso, final String cpf) {
        int sm = 0;
        for (int i = 0; i < digito - 1; i++) {
            final int num = cpf.charAt(i) - 48;
            sm += num * peso;
            peso--;
        }

        int r = 11 - (sm % 11);
        if ((r == 10) || (r == 11)){
            return '0';
        } else {
            return (char) (r + 48);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Cpf cpf = (Cpf) o;

        return new EqualsBuilder()
                .append(valorCpf, cpf.valorCpf)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(valorCpf)
                .toHashCode();
    }


}
