package stream

import java.io.ByteArrayOutputStream

/** An in-memory byte buffer. */
class StreamBuffer : ByteArrayOutputStream()
