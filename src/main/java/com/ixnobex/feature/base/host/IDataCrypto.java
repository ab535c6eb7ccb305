package com.ixnobex.feature.base.host;

/**
 * Encodes request data and decodes response data of the app's network protocol.
 */
public interface IDataCrypto {
    String encrypt(String data);

    String decode(String data);
}
