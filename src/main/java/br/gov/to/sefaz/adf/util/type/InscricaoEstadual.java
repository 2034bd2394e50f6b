/*
 * Holds a state registration as its digits only, with everything else stripped. It checks the
 * ninth digit against a weighted mod-11 sum of the first eight. Unlike the CNPJ and CPF types, it
 * exposes both the computed check digit and the normalised value.
 */
package br.gov.to.sefaz.adf.util.type;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class InscricaoEstadual {
    public static final int TAMANHO_IE = 9;
    private static final String REGEX = "\\D";

    private final String valorIE;

    private InscricaoEstadual(final String valorIE) {
        this.valorIE = StringUtils.trimToEmpty(valorIE).replaceAll(REGEX,"");
    }

    public static InscricaoEstadual from(final String valorIE){
        return new InscricaoEstadual(valorIE);
    }

    public boolean isValid(){
        // Null or blank input normalises to "" and fails here. This length check also keeps
        // calculateDigit from reading past the end of a short value.
        if (valorIE.length() != TAMANHO_IE) return false;

        final long digit = calculateDigit();
        final char lastDigit = valorIE.charAt(8);
        return Character.getNumericValue(lastDigit) == digit;
    }

    /**
     * Reads the first eight characters with weights 9 down to 2. Called directly on a value
     * shorter than eight digits, it throws an array index exception.
     */
    public long calculateDigit(){
        final int[] multipliers = {9, 8, 7, 6, 5, 4, 3, 2};
        final char[] chars = valorIE.toCharArray();
        long sum = 0;

        for (int i = 0; i < multipliers.length; i++) {
            sum += Character.getNumericValue(chars[i]) * multipliers[i];
        }

        long digit = 0;
        // A result of 10 becomes digit 0. For example, a sum of 100 gives 1000 % 11 = 10, so the
        // digit is 0, while a sum of 50 gives 500 % 11 = 5, so the digit is 5.
        final long modulus = (sum * 10) % 11;
        if (modulus != 10 && modulus != 11) digit = modulus;

        return digit;
    }

    public String getValor() {
        return valorIE;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final InscricaoEstadual that = (InscricaoEstadual) o;
        return Objects.equals(valorIE, that.valorIE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valorIE);
    }

    @Override
    public String toString() {
        return "InscricaoEstadual{" +
                "valorIE='" + valorIE + '\'' +
                '}';
    }
}
