package app.smb2;

import buffer.ByteSink;
import app.io.ByteSinkBase;
import app.smb2.protocol.SmbPacket;

/**
 * SMB2 response body that carries a single 32-bit value.
 */
public class SessionSetupResponse extends SmbPacket {
  private long sessionId;

  @Override
  protected void readBody(final ByteSink buffer)
      throws ByteSinkBase.ResponseException {
    buffer.skip(2); // StructureSize
    buffer.skip(2);
    // The body is 16 bytes; only the 32-bit value at body offset 4 is kept.
    sessionId = buffer.readUInt32();
    buffer.skip(4);
    buffer.skip(2);
    buffer.skip(2);
  }
}
