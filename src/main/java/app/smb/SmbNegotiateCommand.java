/*
 * Writes an SMB1 negotiate body that offers SMB2: a zero word count, a byte count, then each
 * dialect. Each dialect is a 0x02 marker followed by a null-terminated string.
 */
package app.smb;

import smb.v1.Smb1AbstractHandler;

import com.hierynomus.mssmb2.SMB2Dialect;

import com.hierynomus.protocol.commons.Charsets;

import com.hierynomus.smb.SMBBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SmbNegotiateCommand extends Smb1AbstractHandler {
  private Set<SMB2Dialect> dialects;

  public SmbNegotiateCommand(Set<SMB2Dialect> dialects) {
    this.dialects = dialects;
  }

  @Override
  public void process(SMBBuffer s) {
    s.putByte((byte) 0); // WordCount
    int bytes = 0;
    List<String> dialectStrings = new ArrayList<>();
    dialectStrings.add("SMB 2.002");
    // An empty set also passes this test, so the wildcard is added.
    if ((dialects.size()) > 1 || !dialects.contains(SMB2Dialect.SMB_2_0_2)) // offer the wildcard dialect unless SMB 2.0.2 is the only one
      dialectStrings.add("SMB 2.???");
    for (String dialect : dialectStrings) {
      // Each entry costs its characters plus the marker and terminator, so two entries give 11 +
      // 11 = 22.
      bytes += dialect.length() + 2;
    }
    s.putUInt16(bytes);
    for (String dialect : dialectStrings) {
      s.putByte((byte) 2);
      s.putNullTerminatedString(dialect, Charsets.UTF_8);
    }
  }

  @Override
  public String toString() {
    return "SMB_COM_NEGOTIATE";
  }
}
