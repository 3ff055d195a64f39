/*
 * Makes a deep copy by writing the object to an in-memory Java serialization stream and reading it
 * back. The result is a new object graph with no references shared with the input. Every object in
 * the graph must be `Serializable`; otherwise writing fails.
 */
package com.hx.tv.pay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class DeepCopy {
    public static <T> T deepCopy(T object) throws RuntimeException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            // The reader is fed the exact bytes just written and flushed.
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            // The cast is unchecked, so a type mismatch surfaces only when the caller uses the
            // result.
            return (T)objectInputStream.readObject();
        } catch (Exception e) {
            // All failures, including `NotSerializableException` and `ClassNotFoundException`, are
            // rethrown unchecked with the cause kept.
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed whether or not copying succeeded. A failure while closing is
            // also wrapped and rethrown.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
