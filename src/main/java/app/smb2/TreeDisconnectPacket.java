package app.smb2;

import buffer.ByteSink;
import app.io.ByteSinkBase;
import app.smb2.protocol.Smb2Command;
import app.smb2.protocol.SmbDialect;
import app.smb2.protocol.SmbPacket;

/**
 * SMB2 TREE_DISCONNECT request/response structure.
 */
public class TreeDisconnectPacket extends SmbPacket {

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
      SmbDialect dialect, long sessionId, long treeId) {
    // The 4 matches the body writeBody emits: a 2-byte StructureSize plus 2 reserved bytes.
    super(4, dialect, Smb2Command.SMB2_TREE_DISCONNECT, sessionId, treeId);
  }

  @Override
  protected void readBody(final ByteSink buffer)
      throws ByteSinkBase.ResponseException {
    // Both fields are read only to advance the buffer; their values are not kept.
    buffer.readUInt16(); // StructureSize
    buffer.skip(2); // Reserved
  }

  @Override
  protected void writeBody(final ByteSink buffer) {
    buffer.putUInt16(structureSize); // StructureSize
    buffer.putReserved(2); // Reserved
  }
}
