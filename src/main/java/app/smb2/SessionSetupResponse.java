/*
 * Parses an SMB2 response body by skipping fixed-width fields and keeping only the unsigned 32-bit
 * value at byte offset 4.
 */
package app.smb2;

import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBBuffer;

/**
 * SMB2 response body that carries a single 32-bit value.
 */
public class SessionSetupResponse extends SMB2Packet {
  private long sessionId;

  @Override
  protected void readMessage(final SMBBuffer buffer)
      throws Buffer.BufferException {
    buffer.skip(2); // StructureSize
    buffer.skip(2);
    sessionId = buffer.readUInt32();
    // The remaining eight bytes are skipped, so reading ends past a 16-byte body.
    buffer.skip(4);
    buffer.skip(2);
    buffer.skip(2);
  }
}
