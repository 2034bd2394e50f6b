/*
 * Encrypts and decrypts byte arrays and strings with one AES key that is kept between runs in a
 * JCEKS keystore file inside the ADF data directory. The constructor first opens or creates that
 * file, then reads the key entry from it or generates and stores a new one, so instances built
 * against the same file share one key. Each encrypt and decrypt call gets a fresh Cipher with that
 * key; the string overloads add UTF-8 conversion and Base64, so encryptToString output is what
 * decrypt(String) accepts.
 */
package br.gov.to.sefaz.adf.security;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Recurso de segurança para criptografar senhas. A chave AES é gerada uma única
 * vez e armazenada em um keystore no diretório do ADF.
 */
public class AesEncryptor {

    /**
     * Resolved once at class load from the working directory, giving a keystore path of the form
     * <user.dir>/DATA/adf.keystore.
     */
    private static final String KEYSTORE_FILE_PATH = Paths.get(FileUtil.getAdfHomeDir(), "adf.keystore").toString();
    /**
     * Password for the key entry inside the keystore, separate from the password that protects the
     * keystore file itself.
     */
    private static final byte[] KEYSTORE_KEY_PROTECTION = "KEYSTORE_KEY_PROTECTION_PLACEHOLDER"
            .getBytes(StandardCharsets.UTF_8);
    private static final byte[] KEY_STORE_PWD = "KEY_STORE_PWD_PLACEHOLDER"
            .getBytes(StandardCharsets.UTF_8);
    private static final String ADF_KEY_ENTRY = "adfKey";
    private static final String AES_ALGORITHM = "AES";
    private final KeyStore keyStore;
    private final SecretKey secretKey;
    private final String algorithm;

    /**
     * The order matters because generateKey reads the keyStore field, so the keystore must be
     * loaded first; any I/O or security failure is wrapped in AdfBusinessException.
     */
    public AesEncryptor() throws AdfBusinessException {
        try {
            algorithm = AES_ALGORITHM;
            keyStore = this.createKeyStoreFile();
            secretKey = this.generateKey();
        } catch (IOException | GeneralSecurityException e) {
            throw new AdfBusinessException(e);
        }
    }

    /**
     * An existing file is loaded with the store password; otherwise the parent directories and an
     * empty file are created, and an empty keystore is written to it so later loads find a valid
     * JCEKS file.
     */
    private KeyStore createKeyStoreFile() throws GeneralSecurityException, IOException {
        File file = new File(KEYSTORE_FILE_PATH);
        KeyStore keyStore = KeyStore.getInstance("JCEKS");
        if (file.exists()) {
            keyStore.load(new FileInputStream(file), new String(KEY_STORE_PWD).toCharArray());
        } else {
            file.getParentFile().mkdirs();
            file.createNewFile();
            keyStore.load(null, null);
            keyStore.store(new FileOutputStream(file), new String(KEY_STORE_PWD).toCharArray());
        }
        return keyStore;
    }

    /**
     * On first use, generates an AES key of the provider's default size, stores it under the alias
     * and rewrites the whole keystore file; later runs read the same key back with the entry
     * password.
     */
    private SecretKey generateKey() throws GeneralSecurityException, IOException {
        SecretKey secretKey;
        KeyStore.PasswordProtection keyPassword = new KeyStore.PasswordProtection(
                new String(KEYSTORE_KEY_PROTECTION).toCharArray());
        if (!keyStore.containsAlias(ADF_KEY_ENTRY)) {
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            secretKey = generator.generateKey();
            KeyStore.SecretKeyEntry keyStoreEntry = new KeyStore.SecretKeyEntry(secretKey);
            keyStore.setEntry(ADF_KEY_ENTRY, keyStoreEntry, keyPassword);
            keyStore.store(new FileOutputStream(KEYSTORE_FILE_PATH), new String(KEY_STORE_PWD).toCharArray());
        } else {
            KeyStore.Entry entry = this.keyStore.getEntry(ADF_KEY_ENTRY, keyPassword);
            // Assumes the alias holds a SecretKeyEntry; any other entry type under this alias
            // would raise ClassCastException.
            secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        return secretKey;
    }

    public byte[] encrypt(final byte[] bytes) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(bytes);
    }

    public byte[] encrypt(final String text) throws GeneralSecurityException {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decrypt(final byte[] bytes) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    /**
     * Expects Base64 text such as encryptToString returns; text that is not valid Base64 makes the
     * decoder throw IllegalArgumentException.
     */
    public String decrypt(final String data) throws GeneralSecurityException {
        return decrypt(Base64.getDecoder().decode(data));
    }

    /**
     * Round trip example: "abc" is encrypted to cipher bytes and Base64-encoded, and passing that
     * string to decrypt(String) decodes it and yields "abc" again.
     */
    public String encryptToString(final String text) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(encrypt(text));
    }
}
