package app.smb2;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.mssmb2.SMB2MessageCommandCode;
import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBBuffer;

/**
 * SMB2 TREE_DISCONNECT request/response structure.
 */
public class TreeDisconnectPacket extends SMB2Packet {

  public TreeDisconnectPacket() {
  }

  /**
   * Create TREE_DISCONNECT packet.
   *
   * @param dialect Packet dialect
   * @param sessionId session identifier
   * @param treeId tree connection identifier
   */
  public TreeDisconnectPacket(
      SMB2Dialect dialect, long sessionId, long treeId) {
    // The 4 matches the body writeTo emits: a 2-byte StructureSize plus 2 reserved bytes.
    super(4, dialect, SMB2MessageCommandCode.SMB2_TREE_DISCONNECT, sessionId, treeId);
  }

  @Override
  protected void readMessage(final SMBBuffer buffer)
      throws Buffer.BufferException {
    // Both fields are read only to advance the buffer; their values are not kept.
    buffer.readUInt16(); // StructureSize
    buffer.skip(2); // Reserved
  }

  @Override
  protected void writeTo(final SMBBuffer buffer) {
    buffer.putUInt16(structureSize); // StructureSize
    buffer.putReserved(2); // Reserved
  }
}
