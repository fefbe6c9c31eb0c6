/*
 * Resolves a NetBIOS name to IPv4 addresses by broadcasting one name query over UDP and parsing
 * the first reply. queryAddresses builds the request with NbnsMessage.createNameQuery and
 * serialises it through writeTo: the header, four section counts, then each question and record.
 * It feeds the received datagram to parse, which fills the same sections back in through readFrom.
 * Names travel as length-prefixed labels through writeName and readName, and the answer record's
 * data is split into six-byte AddressEntry items. A shared atomic counter gives each query its
 * transaction id, which the reply must echo.
 */
package app.netbios;

import com.hierynomus.protocol.commons.Charsets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NetbiosResolver {
    /**
     * Shared by all resolver instances and threads, and atomic so that concurrent queries draw
     * distinct ids.
     */
    private static final AtomicInteger transactionIdCounter = new AtomicInteger();

    /**
     * Returns a list of Inet4Address, which is empty when the reply does not match. The call
     * blocks until one datagram arrives: a timeout of zero waits without limit, and a positive
     * timeout that expires makes receive throw SocketTimeoutException, which leaves this method as
     * an IOException. Only the first datagram is read, so an unrelated packet that arrives first
     * yields an empty list.
     */
    public List queryAddresses(String name, int timeout) throws IOException {
        if (name == null) {
            throw new NullPointerException("name");
        }

        if (timeout < 0) {
            throw new IllegalArgumentException("timeout");
        }

        // Try-with-resources closes the socket on every path, including a receive timeout.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            // Enables sending to the limited broadcast address set on the packet below.
            socket.setBroadcast(true);

            // Example: when the counter reaches 65537 the id is 1, so the modulo keeps ids inside
            // the 16-bit range that setTransactionId checks.
            int transactionId = transactionIdCounter.addAndGet(1) % 65536;
            // The null scope means the question carries only the encoded name label.
            byte[] requestBytes = NbnsMessage.createNameQuery(transactionId, name, null).toBytes();
            DatagramPacket packet = new DatagramPacket(requestBytes, requestBytes.length);
            packet.setAddress(InetAddress.getByName("255.255.255.255"));
            packet.setPort(137);
            // 65536 bytes covers any UDP payload, so the buffer never cuts a reply short.
            byte[] buffer = new byte[65536];
            DatagramPacket receivePacket = new DatagramPacket(buffer, 65536);

            socket.send(packet);
            socket.receive(receivePacket);

            NbnsMessage response = new NbnsMessage();
            // Offset and length limit parsing to the bytes actually received rather than the whole
            // buffer.
            response.parse(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength());

            List addresses = new ArrayList();
            // The reply is accepted only when it echoes this query's id, is marked as a response,
            // has opcode 0, is not truncated and carries result code 0; any other reply gives an
            // empty list.
            if (response.getTransactionId() == transactionId &&
                    response.isResponse() &&
                    response.getOperationCode() == 0 &&
                    !response.isTruncated() &&
                    response.getResultCode() == 0) {

                List answers = response.getAnswers();
                // Exactly one answer record is expected, and zero or several answers are treated
                // as no result.
                if (answers.size() == 1) {
                    // The single answer's data is an array of six-byte address entries, and a
                    // length not divisible by six throws IOException out of this method.
                    List entries = NbnsMessage.ResourceRecord.AddressEntry.parseAll(NbnsMessage.ResourceRecord.dataOf((NbnsMessage.ResourceRecord) answers.get(0)));

                    for (NbnsMessage.ResourceRecord.AddressEntry entry : (List<NbnsMessage.ResourceRecord.AddressEntry>)entries) {
                        addresses.add(entry.getAddress());
                    }
                }
            }
            return addresses;
        }
    }

    /**
     * Holds one name service message: the header fields plus the four record sections. The same
     * type serves for building a request (setters, then toBytes) and for reading a reply (parse,
     * then getters).
     */
    static class NbnsMessage {
        private int transactionId;
        private boolean response;
        private int operationCode;
        private boolean authoritative;
        private boolean truncated;
        private boolean recursionDesired;
        private boolean recursionAvailable;
        private boolean broadcast;
        private int resultCode;
        private final List questions = new ArrayList();
        private final List answers = new ArrayList();
        private final List authorities = new ArrayList();
        private final List additionals = new ArrayList();

        /**
         * Accepts 0 to 65535 inclusive, the range of an unsigned 16-bit field written with
         * writeShort.
         */
        static void checkU16(int value, String paramName) {
            if (value < 0 || value > 65535) {
                throw new IllegalArgumentException(paramName);
            }
        }

        /**
         * Each label is written as a length byte followed by its bytes, and a zero byte ends the
         * name. Labels must be 1 to 63 bytes long so that the length fits the low six bits
         * readName uses. For example, the 32-byte encoded name takes 33 bytes, plus the final
         * zero.
         */
        static void writeName(DataOutput dataOutput, List labels) throws IOException {
            for (byte[] label : (List<byte[]>) labels) {
                if (label == null) {
                    throw new IllegalStateException("null label");
                }
                if (label.length == 0) {
                    throw new IllegalStateException("empty label");
                }
                if (label.length > 63) {
                    throw new IllegalStateException("label too long");
                }
                dataOutput.writeByte(label.length);
                dataOutput.write(label);
            }
            dataOutput.writeByte(0);
        }

        /**
         * Builds a broadcast query with recursion desired and a single question, where any scope
         * labels follow the encoded name as further labels.
         */
        public static NbnsMessage createNameQuery(int transactionId, String netbiosName, String scopeId) {
            if (netbiosName == null) {
                throw new NullPointerException("netbiosName");
            }

            NbnsMessage message = new NbnsMessage();
            message.setTransactionId(transactionId);
            message.setResponse(false);
            message.setOperationCode(0);
            message.setAuthoritative(false);
            message.setTruncated(false);
            message.setRecursionDesired(true);
            message.setRecursionAvailable(false);
            message.setBroadcast(true);

            Question question = new Question();
            // The charset passed here is null, so encodeNetbiosName falls back to UTF-8.
            question.getNameLabels().add(encodeNetbiosName(netbiosName, null));

            if (scopeId != null && !scopeId.isEmpty()) {
                // The scope is split at each dot, and an empty piece, as from two dots in a row,
                // later makes writeName throw "empty label".
                String[] scopeLabels = scopeId.split("\\.");
                for (String label : scopeLabels) {
                    question.getNameLabels().add(label.getBytes(Charsets.UTF_8));
                }
            }

            question.setQuestionType(32);
            question.setQuestionClass(1);
            message.getQuestions().add(question);
            return message;
        }

        // Pads the name to 16 bytes with spaces, then writes each byte as two nibbles offset by 'A'.
        static byte[] encodeNetbiosName(String netbiosName, Charset charset) {
            if (netbiosName == null) {
                throw new NullPointerException("netbiosName");
            }

            Charset effectiveCharset = charset != null ? charset : Charsets.UTF_8;
            byte[] nameBytes = netbiosName.getBytes(effectiveCharset);
            byte[] paddedName;

            // Shorter names are padded with spaces (byte 32) and longer ones are cut to 16 bytes,
            // so the output is always 32 bytes. Example: "AB" is padded to 16 bytes, 'A' (0x41)
            // encodes to "EB" and each space (0x20) encodes to "CA".
            if (nameBytes.length < 16) {
                paddedName = new byte[16];
                System.arraycopy(nameBytes, 0, paddedName, 0, nameBytes.length);
                Arrays.fill(paddedName, nameBytes.length, 16, (byte) 32);
            } else if (nameBytes.length > 16) {
                paddedName = Arrays.copyOfRange(nameBytes, 0, 16);
            } else {
                paddedName = nameBytes;
            }

            byte[] encodedName = new byte[paddedName.length * 2];
            for (int i = 0; i < paddedName.length; i++) {
                // The byte is sign-extended, but both expressions mask to four bits, so bytes
                // above 127 still map to the letters A to P.
                int value = paddedName[i];
                encodedName[i * 2] = (byte) ((value >>> 4 & 15) + 65);
                encodedName[i * 2 + 1] = (byte) ((value & 15) + 65);
            }
            return encodedName;
        }

        /**
         * The header is two 16-bit fields followed by four 16-bit counts, and the sections follow
         * in that order, so all counts are read first. If the data runs short, the EOFException
         * from DataInput propagates.
         */
        private void readFrom(DataInput dataInput) throws IOException {
            if (dataInput == null) {
                throw new NullPointerException("dataInput");
            }

            setTransactionId(dataInput.readUnsignedShort());
            int flags = dataInput.readUnsignedShort();
            // The flags word holds the response bit in bit 15, the opcode in bits 11 to 14, the
            // five flags in bits 4 to 10 and the result code in bits 0 to 3, mirroring writeTo.
            // For example, 0x8500 gives response true, opcode 0, authoritative true,
            // recursionDesired true and result code 0.
            response = (flags >>> 11 & 16) != 0;
            operationCode = flags >>> 11 & 15;
            authoritative = (flags >>> 4 & 64) != 0;
            truncated = (flags >>> 4 & 32) != 0;
            recursionDesired = (flags >>> 4 & 16) != 0;
            recursionAvailable = (flags >>> 4 & 8) != 0;
            broadcast = (flags >>> 4 & 1) != 0;
            resultCode = flags & 15;

            int questionCount = dataInput.readUnsignedShort();
            int answerCount = dataInput.readUnsignedShort();
            int authorityCount = dataInput.readUnsignedShort();
            int additionalCount = dataInput.readUnsignedShort();

            // Clearing before refilling lets the same message be parsed again without keeping
            // earlier sections.
            questions.clear();
            for (int i = 0; i < questionCount; i++) {
                Question question = new Question();
                question.readFrom(dataInput);
                questions.add(question);
            }

            answers.clear();
            for (int i = 0; i < answerCount; i++) {
                ResourceRecord record = new ResourceRecord();
                record.readFrom(dataInput);
                answers.add(record);
            }

            authorities.clear();
            for (int i = 0; i < authorityCount; i++) {
                ResourceRecord record = new ResourceRecord();
                record.readFrom(dataInput);
                authorities.add(record);
            }

            additionals.clear();
            for (int i = 0; i < additionalCount; i++) {
                ResourceRecord record = new ResourceRecord();
                record.readFrom(dataInput);
                additionals.add(record);
            }
        }

        /**
         * Reads labels until it meets a zero length byte. A length byte with either of its top two
         * bits set throws IOException, and that ends the parse.
         */
        static void readName(DataInput dataInput, List labels) throws IOException {
            while (true) {
                int value = dataInput.readUnsignedByte();
                int msb = value >>> 6 & 3;

                if (msb == 0) {
                    int length = value & 63;
                    if (length == 0) {
                        return;
                    }
                    byte[] label = new byte[length];
                    dataInput.readFully(label);
                    labels.add(label);
                } else if (msb == 1) {
                    throw new IOException("label string pointer not supported");
                } else {
                    throw new IOException("invalid bits");
                }
            }
        }

        /**
         * Checks the range, then reads from a stream over just bytes[offset, offset+length), so
         * reading past the range throws EOFException instead of touching other bytes.
         */
        public void parse(byte[] bytes, int offset, int length) throws IOException {
            if (bytes == null) {
                throw new NullPointerException("bytes");
            }
            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }
            if (length < 0) {
                throw new IllegalArgumentException("length");
            }
            if (offset + length > bytes.length) {
                throw new IllegalArgumentException();
            }

            try (InputStream inputStream = new ByteArrayInputStream(bytes, offset, length)) {
                readFrom(new DataInputStream(inputStream));
            }
        }

        /**
         * Returns the live list, so a caller's changes show up in a later writeTo.
         */
        public List getAnswers() {
            return answers;
        }

        public int getTransactionId() {
            return transactionId;
        }

        public int getOperationCode() {
            return operationCode;
        }

        public List getQuestions() {
            return questions;
        }

        public int getResultCode() {
            return resultCode;
        }

        public boolean isResponse() {
            return response;
        }

        public boolean isTruncated() {
            return truncated;
        }

        public void setAuthoritative(boolean b) {
            this.authoritative = b;
        }

        public void setBroadcast(boolean b) {
            this.broadcast = b;
        }

        /**
         * Values outside 0 to 65535 throw IllegalArgumentException naming nameTrnId.
         */
        public void setTransactionId(int transactionId) {
            checkU16(transactionId, "nameTrnId");
            this.transactionId = transactionId;
        }

        /**
         * The opcode must fit the four bits it takes in the flags word.
         */
        public void setOperationCode(int i) {
            if (i < 0 || i > 15) {
                throw new IllegalArgumentException("operationSpecifier");
            }
            this.operationCode = i;
        }

        public void setRecursionAvailable(boolean b) {
            this.recursionAvailable = b;
        }

        public void setRecursionDesired(boolean b) {
            this.recursionDesired = b;
        }

        public void setResponse(boolean b) {
            this.response = b;
        }

        public void setTruncated(boolean b) {
            this.truncated = b;
        }

        /**
         * Serialises the whole message into a new byte array through writeTo.
         */
        public byte[] toBytes() throws IOException {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                writeTo(new DataOutputStream(outputStream));
                return outputStream.toByteArray();
            }
        }

        /**
         * Writes the header, the counts and then the sections, in the same order readFrom reads
         * them, and writeShort keeps only the low 16 bits of each count.
         */
        public void writeTo(DataOutput dataOutput) throws IOException {
            if (dataOutput == null) {
                throw new NullPointerException("dataOutput");
            }

            dataOutput.writeShort(transactionId);
            int opcodeBits = (response ? 16 : 0) | operationCode;
            int flags = (authoritative ? 64 : 0) | (truncated ? 32 : 0) | (recursionDesired ? 16 : 0) | (recursionAvailable ? 8 : 0) | (broadcast ? 1 : 0);
            // Example: the query from createNameQuery has response false and opcode 0, while
            // recursionDesired and broadcast give flags 17, so the word written is 17 << 4 =
            // 0x0110. resultCode stays 0 unless a parsed message set it.
            dataOutput.writeShort(opcodeBits << 11 | flags << 4 | resultCode);

            dataOutput.writeShort(questions.size());
            dataOutput.writeShort(answers.size());
            dataOutput.writeShort(authorities.size());
            dataOutput.writeShort(additionals.size());

            for (Question question : (List<Question>)questions) {
                question.writeTo(dataOutput);
            }

            for (ResourceRecord record : (List<ResourceRecord>)answers) {
                record.writeTo(dataOutput);
            }

            for (ResourceRecord record : (List<ResourceRecord>)authorities) {
                record.writeTo(dataOutput);
            }

            for (ResourceRecord record : (List<ResourceRecord>)additionals) {
                record.writeTo(dataOutput);
            }
        }

        /**
         * One question entry, made of name labels followed by a 16-bit type and a 16-bit class.
         */
        public static class Question {
            private int type;
            private int questionClass;
            private List nameLabels = new ArrayList();

            /**
             * Returns the live list, and createNameQuery adds labels to it directly.
             */
            public List getNameLabels() {
                return nameLabels;
            }

            public void readFrom(DataInput dataInput) throws IOException {
                if (dataInput == null) {
                    throw new NullPointerException("dataInput");
                }
                nameLabels.clear();
                readName(dataInput, nameLabels);
                type = dataInput.readUnsignedShort();
                questionClass = dataInput.readUnsignedShort();
            }

            public void setQuestionClass(int questionClass) {
                checkU16(questionClass, "questionClass");
                this.questionClass = questionClass;
            }

            public void setQuestionType(int type) {
                checkU16(type, "questionType");
                this.type = type;
            }

            public void writeTo(DataOutput dataOutput) throws IOException {
                if (dataOutput == null) {
                    throw new NullPointerException("dataOutput");
                }
                writeName(dataOutput, nameLabels);
                dataOutput.writeShort(type);
                dataOutput.writeShort(questionClass);
            }
        }

        /**
         * One resource record: name labels, type, class, a 32-bit TTL, then a 16-bit length and
         * that many data bytes. The data starts empty, so writeTo on a fresh record writes length
         * 0.
         */
        public static class ResourceRecord {
            private int resourceType;
            private int resourceClass;
            private int ttl;
            private final List nameLabels = new ArrayList();
            private byte[] data = new byte[0];

            /**
             * Static accessor that queryAddresses uses to reach the private data array.
             */
            static byte[] dataOf(ResourceRecord record) {
                return record.data;
            }

            public void readFrom(DataInput dataInput) throws IOException {
                if (dataInput == null) {
                    throw new NullPointerException("dataInput");
                }
                nameLabels.clear();
                readName(dataInput, nameLabels);
                resourceType = dataInput.readUnsignedShort();
                resourceClass = dataInput.readUnsignedShort();
                // The TTL is read as a signed int and kept as read.
                ttl = dataInput.readInt();
                int length = dataInput.readUnsignedShort();
                data = new byte[length];
                dataInput.readFully(data);
            }

            public void writeTo(DataOutput dataOutput) throws IOException {
                if (dataOutput == null) {
                    throw new NullPointerException("dataOutput");
                }
                writeName(dataOutput, nameLabels);
                dataOutput.writeShort(resourceType);
                dataOutput.writeShort(resourceClass);
                dataOutput.writeInt(ttl);
                dataOutput.writeShort(data.length);
                dataOutput.write(data);
            }

            public static class AddressEntry {
                private boolean group;
                private int ownerNodeType;
                private Inet4Address address;

                /**
                 * Splits answer data into six-byte entries, each 2 flag bytes followed by a 4-byte
                 * IPv4 address. Example: 12 bytes give two entries, 7 bytes fail the size check
                 * and 0 bytes give an empty list.
                 */
                public static List parseAll(byte[] bytes) throws IOException {
                    if (bytes == null) {
                        throw new NullPointerException("bytes");
                    }

                    if (bytes.length % 6 != 0) {
                        throw new IOException("invalid ADDR_ENTRY ARRAY size");
                    }

                    List entries = new ArrayList();
                    try (InputStream inputStream = new ByteArrayInputStream(bytes)) {
                        DataInputStream dataInputStream = new DataInputStream(inputStream);
                        for (int i = 0; i < bytes.length / 6; i++) {
                            AddressEntry entry = new AddressEntry();
                            entry.readFrom(dataInputStream);
                            entries.add(entry);
                        }
                    }
                    return entries;
                }

                public Inet4Address getAddress() {
                    return address;
                }

                public void readFrom(DataInput dataInput) throws IOException {
                    if (dataInput == null) {
                        throw new NullPointerException("dataInput");
                    }

                    // Bit 15 marks a group name and bits 13 to 14 give the owner node type; for
                    // example, flags 0x6000 give group false and node type 3.
                    int flags = dataInput.readUnsignedShort();
                    this.group = (flags & 32768) != 0;
                    this.ownerNodeType = flags >>> 13 & 3;

                    byte[] addressBytes = new byte[4];
                    dataInput.readFully(addressBytes);
                    // getByAddress with exactly four bytes returns an Inet4Address, so the cast
                    // holds, and no name lookup is made.
                    address = (Inet4Address) InetAddress.getByAddress(addressBytes);
                }
            }
        }
    }
}
