package stream

import java.io.DataOutputStream

/** Writes typed values into the buffer that it is given. */
class StreamWrapper(buffer: StreamBuffer) : DataOutputStream(buffer)
