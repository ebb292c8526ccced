/*
 * Turns values into bytes and back. writeValue emits a type byte and then the payload, recursing
 * into lists and maps, and readValue mirrors each branch. encodeMessage and decodeMessage wrap
 * these two. encodeSuccess and encodeError build reply envelopes as lists. Writer and reader must
 * agree on every type byte and size form.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.EnvelopeCodec;

/**
 * Flutter's standard message codec: a type byte per value, little-endian numbers, sizes in 1, 3
 * or 5 bytes, and doubles aligned to 8 bytes within the message.
 */
public class DefaultMessageCodec implements EnvelopeCodec {

  public ByteBuffer encodeMessage(Object message) {
    // A null message becomes no buffer at all rather than a type-0 value; decodeMessage maps it
    // back to null.
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeValue(out, message);
    return toBuffer(out);
  }

  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    // This sets the caller's buffer to little-endian, the byte order every read below relies on.
    return readValue(message.order(ByteOrder.LITTLE_ENDIAN));
  }

  @Override
  public ByteBuffer encodeSuccess(Object result) {
    // The result is wrapped in a one-element list, so a null result encodes as 12, 1, 0.
    return encodeMessage(Arrays.asList(result));
  }

  @Override
  public ByteBuffer encodeError(String code, String message, Object details) {
    // Errors are a three-element list of code, message and details, each of which may be null.
    return encodeMessage(Arrays.asList(code, message, details));
  }

  static ByteBuffer toBuffer(ByteArrayOutputStream out) {
    return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
  }

  static void writeValue(ByteArrayOutputStream out, Object value) {
    if (value == null) {
      out.write(0);
    } else if (value instanceof Boolean) {
      out.write((Boolean) value ? 1 : 2);
    } else if (value instanceof Integer) {
      out.write(3);
      // The Integer widens to long with its sign, and only the low four bytes are written, so -1
      // gives FF FF FF FF.
      writeLittleEndian(out, (Integer) value, 4);
    } else if (value instanceof Long) {
      out.write(4);
      writeLittleEndian(out, (Long) value, 8);
    } else if (value instanceof Double) {
      out.write(6);
      // Pads by the output size so far: a top-level double has its type byte at 0, so seven zeros
      // follow and the value starts at 8.
      while (out.size() % 8 != 0) {
        out.write(0);
      }
      writeLittleEndian(out, Double.doubleToLongBits((Double) value), 8);
    } else if (value instanceof CharSequence) {
      out.write(7);
      writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      out.write(8);
      writeBytes(out, (byte[]) value);
    } else if (value instanceof List) {
      out.write(12);
      writeSize(out, ((List<?>) value).size());
      for (Object element : (List<?>) value) {
        writeValue(out, element);
      }
    } else if (value instanceof Map) {
      out.write(13);
      writeSize(out, ((Map<?, ?>) value).size());
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        writeValue(out, entry.getKey());
        writeValue(out, entry.getValue());
      }
    } else {
      // Types without a branch here, including Float, Short and Byte, are refused.
      throw new IllegalArgumentException(
          "Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  static Object readValue(ByteBuffer buffer) {
    byte type = buffer.get();
    switch (type) {
      case 0:
        return null;
      case 1:
        return true;
      case 2:
        return false;
      case 3:
        return buffer.getInt();
      case 4:
        return buffer.getLong();
      case 6:
        int mod = buffer.position() % 8;
        if (mod != 0) {
          // Skips to the next multiple of 8 by buffer position, which matches the writer's padding
          // when index 0 is the message start.
          buffer.position(buffer.position() + 8 - mod);
        }
        return buffer.getDouble();
      case 7:
        return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case 8:
        return readBytes(buffer);
      case 12:
        int length = readSize(buffer);
        List<Object> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
          list.add(readValue(buffer));
        }
        return list;
      case 13:
        int size = readSize(buffer);
        // Entries go into a HashMap, so their order is lost and a repeated key keeps its last
        // value.
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
          map.put(readValue(buffer), readValue(buffer));
        }
        return map;
      default:
        throw new IllegalArgumentException("Message corrupted: unknown type " + type);
    }
  }

  private static void writeLittleEndian(ByteArrayOutputStream out, long value, int bytes) {
    for (int i = 0; i < bytes; i++) {
      // Each write keeps only the low 8 bits of the shifted value.
      out.write((int) (value >>> (8 * i)));
    }
  }

  private static void writeSize(ByteArrayOutputStream out, int size) {
    // Counts below 254 take one byte; 300 becomes 254 followed by 2C 01.
    if (size < 254) {
      out.write(size);
    } else if (size <= 0xffff) {
      out.write(254);
      writeLittleEndian(out, size, 2);
    } else {
      out.write(255);
      writeLittleEndian(out, size, 4);
    }
  }

  private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
    writeSize(out, bytes.length);
    out.write(bytes, 0, bytes.length);
  }

  private static int readSize(ByteBuffer buffer) {
    int size = buffer.get() & 0xff;
    // A marker of 254 reads an unsigned 2-byte count through getChar; 255 reads a 4-byte int.
    return size < 254 ? size : size == 254 ? buffer.getChar() : buffer.getInt();
  }

  private static byte[] readBytes(ByteBuffer buffer) {
    byte[] bytes = new byte[readSize(buffer)];
    buffer.get(bytes);
    return bytes;
  }
}
