/*
 * Holds date pattern strings; getFormatterYyyyMm builds a new formatter on each call that renders
 * four year digits followed by two month digits.
 */
package br.gov.to.sefaz.adf.util.date;

import java.time.format.DateTimeFormatter;

public final class DateUtil {

    public static final String DATE_TIME_PT_BR_PATTERN = "dd/MM/yyyy HH:mm:ss";

    public static final String DATE_YYYYMMDD_PATTERN = "yyyyMMdd";

    public static final String DATE_YYYYMM_PATTERN = "yyyyMM";

    private DateUtil() {
    }
    
    public static DateTimeFormatter getFormatterYyyyMm() {
        return DateTimeFormatter.ofPattern(DATE_YYYYMM_PATTERN);
    }
}
