/*
 * Holds fixed lookup data in two forms: int constants whose values are positions, and int arrays
 * of attribute ids that such positions are read from as array[index]. Nothing here performs a
 * lookup or checks bounds, so a caller must pair each index with an array longer than its value; a
 * bad pair throws ArrayIndexOutOfBoundsException at the read. The same id often sits in several
 * arrays at different positions, so an index fits only the array it was worked out for. The only
 * state is the array contents, which are built once when the class is initialized.
 */
package app.res;

/**
 * Abstract and made only of static members, so no instance is created through new ResourceIds()
 * and every constant and array is read through the class name; being abstract does not by itself
 * stop a subclass from being declared.
 */
public abstract class ResourceIds {

	// Attribute indices into the matching styleable arrays below.
	public static final int indexA4 = 0;
	/**
	 * Like every index here, this is a compile-time constant. javac copies the value 6 into each
	 * class that reads indexA0, so changing it here without rebuilding those readers leaves them
	 * using the old 6. Reading it also does not trigger initialization of this class.
	 */
	public static final int indexA0 = 6;
	public static final int indexAa = 5;
	/**
	 * Declarations follow no numeric order (6, 5, 4 and 3 so far, then 23 below). Each initializer
	 * is a plain literal that refers to no other field, so moving or regrouping these lines
	 * changes no value.
	 */
	public static final int indexA2 = 4;
	public static final int indexA3 = 3;
	public static final int indexA8 = 23;
	public static final int indexA7 = 25;
	public static final int indexA1 = 27;
	/**
	 * 31 is past the last position of a 29-entry array such as groupa, whose positions run 0 to
	 * 28. This value can therefore only be used with a longer array; reading groupa at 31 would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final int indexA9 = 31;
	/**
	 * Holds 6, the same as indexA0. Equal values are normal here because each constant points into
	 * its own array, so two constants comparing equal says nothing about them naming the same id.
	 */
	public static final int indexBa = 6;
	public static final int indexB4 = 1;
	public static final int indexB2 = 5;
	public static final int indexB3 = 4;
	public static final int indexB8 = 24;
	public static final int indexB0 = 7;
	public static final int indexB7 = 26;
	public static final int indexB9 = 32;
	public static final int indexB1 = 28;
	public static final int indexCa = 7;
	public static final int indexC4 = 2;
	public static final int indexC2 = 6;
	public static final int indexC3 = 5;
	public static final int indexC8 = 25;
	public static final int indexC0 = 8;
	/**
	 * Zero is a valid position in any non-empty array, including one-entry arrays such as groupb
	 * and groupc. groupd and groupz have no entries, so even index 0 throws there.
	 */
	public static final int indexC6 = 0;
	public static final int indexC7 = 27;
	public static final int indexC9 = 33;
	public static final int indexC1 = 29;
	public static final int indexDa = 8;
	public static final int indexD4 = 3;
	public static final int indexD2 = 7;
	public static final int indexD3 = 6;
	public static final int indexD8 = 26;
	public static final int indexD0 = 9;
	public static final int indexD7 = 28;
	public static final int indexD9 = 34;
	public static final int indexD1 = 30;
	public static final int indexE4 = 4;
	public static final int indexE2 = 8;
	public static final int indexE0 = 10;
	public static final int indexE6 = 0;
	public static final int indexE7 = 29;
	public static final int indexE9 = 35;
	public static final int indexE1 = 31;
	public static final int indexF4 = 5;
	public static final int indexF3 = 0;
	public static final int indexF8 = 0;
	public static final int indexF0 = 11;
	public static final int indexF9 = 36;
	public static final int indexF2 = 9;
	public static final int indexF1 = 32;
	public static final int indexG = 0;
	public static final int indexG4 = 6;
	public static final int indexG3 = 1;
	public static final int indexG0 = 12;
	public static final int indexG2 = 10;
	public static final int indexG8 = 1;
	public static final int indexG9 = 37;
	public static final int indexG6 = 0;
	public static final int indexG1 = 33;
	public static final int indexH = 1;
	public static final int indexH1 = 34;
	public static final int indexH4 = 7;
	public static final int indexH3 = 2;
	public static final int indexH2 = 11;
	public static final int indexH8 = 2;
	public static final int indexH7 = 0;
	public static final int indexH0 = 13;
	public static final int indexH9 = 38;
	public static final int indexI = 2;
	public static final int indexI1 = 35;
	public static final int indexI4 = 11;
	public static final int indexI3 = 3;
	public static final int indexI8 = 3;
	public static final int indexI7 = 1;
	public static final int indexI2 = 12;
	public static final int indexI0 = 14;
	public static final int indexI9 = 39;
	public static final int indexJ = 3;
	public static final int indexJ1 = 36;
	public static final int indexJ3 = 4;
	public static final int indexJ4 = 12;
	public static final int indexJ8 = 4;
	public static final int indexJ7 = 2;
	public static final int indexJ0 = 15;
	/**
	 * Shares 15 with indexJ0 two lines up. Editing one after an array changes leaves the other as
	 * it was, which is correct only when the two are read against different arrays, so find the
	 * array each is used with before changing either.
	 */
	public static final int indexJ2 = 15;
	public static final int indexJ9 = 40;
	public static final int indexK = 4;
	public static final int indexK1 = 37;
	public static final int indexK3 = 5;
	public static final int indexK2 = 16;
	public static final int indexK7 = 3;
	public static final int indexK6 = 0;
	public static final int indexK8 = 5;
	public static final int indexK9 = 41;
	public static final int indexK0 = 16;
	public static final int indexL = 5;
	public static final int indexL6 = 1;
	public static final int indexL3 = 6;
	public static final int indexL4 = 0;
	public static final int indexL5 = 1;
	public static final int indexL8 = 6;
	public static final int indexL7 = 4;
	public static final int indexL1 = 39;
	public static final int indexL9 = 42;
	public static final int indexL0 = 17;
	public static final int indexM = 6;
	public static final int indexM6 = 2;
	public static final int indexM5 = 2;
	public static final int indexM3 = 7;
	public static final int indexM8 = 7;
	public static final int indexM4 = 1;
	public static final int indexM2 = 0;
	public static final int indexM1 = 40;
	public static final int indexM9 = 43;
	public static final int indexM7 = 5;
	public static final int indexM0 = 18;
	public static final int indexN = 7;
	public static final int indexN8 = 8;
	public static final int indexN3 = 8;
	public static final int indexN4 = 2;
	public static final int indexN6 = 3;
	public static final int indexN5 = 3;
	public static final int indexN1 = 41;
	public static final int indexN0 = 19;
	public static final int indexN9 = 44;
	public static final int indexN7 = 6;
	public static final int indexO = 8;
	public static final int indexO3 = 9;
	public static final int indexO5 = 4;
	public static final int indexO6 = 4;
	public static final int indexO4 = 3;
	public static final int indexO8 = 9;
	public static final int indexO7 = 7;
	public static final int indexO0 = 20;
	public static final int indexO2 = 0;
	public static final int indexO9 = 45;
	public static final int indexP = 9;
	public static final int indexP4 = 4;
	public static final int indexP6 = 5;
	public static final int indexP1 = 0;
	public static final int indexP7 = 8;
	public static final int indexP5 = 5;
	public static final int indexP2 = 1;
	public static final int indexP0 = 21;
	public static final int indexP8 = 10;
	public static final int indexP3 = 10;
	public static final int indexP9 = 46;
	public static final int indexQ = 10;
	public static final int indexQ1 = 1;
	public static final int indexQ8 = 12;
	public static final int indexQ5 = 6;
	public static final int indexQ6 = 6;
	public static final int indexQ3 = 11;
	public static final int indexQ7 = 9;
	public static final int indexQ0 = 23;
	public static final int indexQ4 = 6;
	public static final int indexQ9 = 47;
	public static final int indexR = 11;
	public static final int indexR4 = 7;
	public static final int indexR6 = 7;
	public static final int indexR3 = 12;
	public static final int indexR1 = 2;
	public static final int indexR8 = 14;
	public static final int indexR9 = 48;
	public static final int indexR5 = 7;
	public static final int indexS = 12;
	public static final int indexS6 = 8;
	public static final int indexS3 = 13;
	public static final int indexS1 = 3;
	public static final int indexS5 = 8;
	public static final int indexS4 = 8;
	public static final int indexS9 = 49;
	public static final int indexT = 13;
	public static final int indexT9 = 50;
	public static final int indexT3 = 14;
	public static final int indexT6 = 9;
	public static final int indexT5 = 9;
	public static final int indexT4 = 9;
	public static final int indexT1 = 4;
	public static final int indexT2 = 0;
	public static final int indexT8 = 0;
	public static final int indexU = 14;
	public static final int indexU5 = 10;
	public static final int indexU4 = 10;
	public static final int indexU9 = 51;
	public static final int indexU3 = 15;
	public static final int indexU1 = 5;
	public static final int indexU2 = 1;
	public static final int indexU0 = 3;
	public static final int indexV = 15;
	public static final int indexV3 = 16;
	public static final int indexV5 = 11;
	public static final int indexV8 = 0;
	public static final int indexV9 = 52;
	public static final int indexV1 = 6;
	public static final int indexV2 = 2;
	public static final int indexW = 16;
	public static final int indexW3 = 19;
	public static final int indexW6 = 2;
	public static final int indexW9 = 53;
	public static final int indexW0 = 0;
	public static final int indexW5 = 12;
	public static final int indexW8 = 1;
	public static final int indexX = 17;
	public static final int indexX8 = 2;
	public static final int indexX5 = 13;
	public static final int indexX9 = 54;
	public static final int indexX4 = 0;
	public static final int indexX3 = 20;
	public static final int indexX6 = 3;
	public static final int indexY = 18;
	public static final int indexY9 = 55;
	public static final int indexY5 = 14;
	public static final int indexY8 = 3;
	public static final int indexY6 = 4;
	public static final int indexY1 = 0;
	public static final int indexY4 = 1;
	public static final int indexY3 = 21;
	public static final int indexZ = 19;
	public static final int indexZ6 = 5;
	public static final int indexZ5 = 15;
	public static final int indexZ1 = 1;
	public static final int indexZ9 = 56;
	public static final int indexZ0 = 0;
	public static final int indexZ4 = 2;
	public static final int indexZ7 = 0;
	public static final int indexZ8 = 4;
	public static final int indexa6 = 16;
	public static final int indexa9 = 5;
	/**
	 * 57 needs an array of at least 58 entries. Arrays such as groupa (29 entries) or groupF (27
	 * entries) are too short for it, while groupE is long enough.
	 */
	public static final int indexaa = 57;
	public static final int indexa5 = 3;
	public static final int indexa7 = 6;
	public static final int indexa1 = 1;
	public static final int indexa8 = 1;
	public static final int indexa0 = 20;
	public static final int indexa4 = 0;
	public static final int indexb9 = 6;
	public static final int indexb1 = 2;
	public static final int indexb8 = 2;
	public static final int indexb6 = 17;
	public static final int indexba = 58;
	public static final int indexb5 = 4;
	public static final int indexb2 = 0;
	public static final int indexb0 = 21;
	public static final int indexb4 = 1;
	public static final int indexc9 = 7;
	public static final int indexc6 = 18;
	public static final int indexc1 = 3;
	public static final int indexca = 59;
	public static final int indexc7 = 0;
	public static final int indexc2 = 1;
	public static final int indexc0 = 22;
	public static final int indexc4 = 2;
	public static final int indexda = 60;
	public static final int indexd8 = 0;
	public static final int indexd7 = 2;
	public static final int indexd9 = 8;
	public static final int indexd6 = 19;
	public static final int indexd1 = 4;
	public static final int indexd2 = 2;
	public static final int indexd5 = 0;
	public static final int indexd4 = 3;
	public static final int indexd0 = 23;
	public static final int indexea = 61;
	public static final int indexe6 = 20;
	public static final int indexe8 = 1;
	public static final int indexe1 = 5;
	public static final int indexe7 = 3;
	public static final int indexe9 = 9;
	public static final int indexe5 = 1;
	public static final int indexe0 = 24;
	public static final int indexfa = 64;
	public static final int indexf4 = 1;
	public static final int indexf9 = 10;
	public static final int indexf1 = 6;
	public static final int indexf8 = 2;
	public static final int indexf6 = 21;
	public static final int indexf0 = 25;
	public static final int indexf7 = 4;
	public static final int indexga = 65;
	public static final int indexg6 = 22;
	public static final int indexg9 = 11;
	public static final int indexg8 = 3;
	public static final int indexg0 = 26;
	public static final int indexg5 = 0;
	public static final int indexg1 = 7;
	public static final int indexg4 = 2;
	public static final int indexg7 = 5;
	public static final int indexha = 66;
	public static final int indexh4 = 3;
	public static final int indexh9 = 12;
	public static final int indexh1 = 8;
	public static final int indexh7 = 6;
	public static final int indexh8 = 4;
	public static final int indexh5 = 1;
	public static final int indexh6 = 23;
	public static final int indexia = 67;
	public static final int indexi7 = 7;
	public static final int indexi1 = 9;
	public static final int indexi4 = 4;
	public static final int indexi9 = 13;
	public static final int indexi8 = 5;
	public static final int indexi6 = 24;
	public static final int indexi0 = 1;
	public static final int indexja = 68;
	public static final int indexj4 = 5;
	public static final int indexj0 = 2;
	public static final int indexj6 = 25;
	public static final int indexj1 = 10;
	public static final int indexj7 = 8;
	public static final int indexj9 = 14;
	public static final int indexj8 = 6;
	public static final int indexka = 69;
	public static final int indexk7 = 9;
	public static final int indexk6 = 26;
	public static final int indexk9 = 15;
	public static final int indexk8 = 7;
	public static final int indexk1 = 11;
	public static final int indexk5 = 0;
	public static final int indexk4 = 7;
	public static final int indexk0 = 3;
	public static final int indexl = 0;
	public static final int indexla = 70;
	public static final int indexl6 = 27;
	public static final int indexl4 = 8;
	public static final int indexl7 = 10;
	public static final int indexl9 = 16;
	public static final int indexl8 = 8;
	public static final int indexl0 = 4;
	public static final int indexl1 = 12;
	public static final int indexl3 = 0;
	public static final int indexl5 = 1;
	public static final int indexm = 1;
	public static final int indexma = 71;
	public static final int indexm1 = 13;
	public static final int indexm6 = 28;
	public static final int indexm4 = 9;
	public static final int indexm7 = 11;
	public static final int indexm5 = 2;
	public static final int indexm3 = 1;
	public static final int indexm0 = 5;
	public static final int indexm8 = 9;
	public static final int indexm9 = 17;
	public static final int indexn = 2;
	public static final int indexna = 72;
	public static final int indexn1 = 14;
	public static final int indexn6 = 31;
	public static final int indexn4 = 10;
	public static final int indexn7 = 12;
	public static final int indexn3 = 2;
	public static final int indexn0 = 6;
	public static final int indexn8 = 10;
	public static final int indexn9 = 18;
	public static final int indexo = 3;
	/**
	 * 73 is the largest value among these constants, so any array it is read from needs 74 or more
	 * entries. groupE, with more than a hundred entries, is long enough for every index declared
	 * here.
	 */
	public static final int indexoa = 73;
	public static final int indexo1 = 15;
	public static final int indexo5 = 0;
	public static final int indexo6 = 32;
	public static final int indexo7 = 13;
	public static final int indexo0 = 7;
	public static final int indexo8 = 11;
	public static final int indexo9 = 19;
	public static final int indexp = 4;
	public static final int indexp5 = 1;
	public static final int indexp6 = 33;
	public static final int indexp4 = 0;
	public static final int indexp7 = 14;
	public static final int indexp1 = 16;
	public static final int indexp9 = 20;
	public static final int indexp0 = 8;
	public static final int indexp8 = 12;
	public static final int indexq = 5;
	/**
	 * Values restart low here, with 0, 1 and 2 for indexqa, indexra and indexsa right after 73.
	 * That a small index is in range for many arrays does not make it point at the intended id in
	 * any of them.
	 */
	public static final int indexqa = 0;
	public static final int indexq5 = 2;
	public static final int indexq6 = 34;
	public static final int indexq4 = 1;
	public static final int indexq7 = 15;
	public static final int indexq1 = 17;
	public static final int indexq9 = 21;
	public static final int indexq3 = 0;
	public static final int indexq0 = 9;
	public static final int indexq8 = 13;
	public static final int indexr = 6;
	public static final int indexra = 1;
	public static final int indexr1 = 18;
	public static final int indexr6 = 35;
	public static final int indexr4 = 2;
	public static final int indexr7 = 16;
	public static final int indexr3 = 1;
	public static final int indexr9 = 22;
	public static final int indexr8 = 14;
	public static final int indexs = 7;
	public static final int indexsa = 2;
	public static final int indexs1 = 19;
	public static final int indexs7 = 17;
	public static final int indexs3 = 2;
	public static final int indexs4 = 3;
	public static final int indexs9 = 23;
	public static final int indexs8 = 15;
	public static final int indext = 8;
	public static final int indext2 = 0;
	public static final int indext1 = 20;
	public static final int indext7 = 18;
	public static final int indext4 = 4;
	public static final int indext9 = 24;
	public static final int indext8 = 16;
	public static final int indext5 = 0;
	public static final int indext3 = 3;
	public static final int indexu2 = 1;
	public static final int indexu1 = 21;
	public static final int indexu5 = 1;
	public static final int indexu9 = 25;
	public static final int indexu8 = 17;
	public static final int indexu4 = 5;
	public static final int indexu7 = 19;
	public static final int indexu0 = 0;
	public static final int indexu3 = 4;
	public static final int indexva = 0;
	public static final int indexv5 = 2;
	public static final int indexv9 = 26;
	public static final int indexv8 = 18;
	public static final int indexv4 = 6;
	public static final int indexv7 = 20;
	public static final int indexv1 = 22;
	public static final int indexv0 = 1;
	public static final int indexw = 0;
	public static final int indexwa = 1;
	public static final int indexw8 = 19;
	public static final int indexw9 = 27;
	public static final int indexw0 = 2;
	public static final int indexw4 = 7;
	public static final int indexw1 = 23;
	public static final int indexw7 = 21;
	public static final int indexw2 = 0;
	public static final int indexw5 = 3;
	public static final int indexx = 1;
	public static final int indexxa = 2;
	public static final int indexx8 = 20;
	public static final int indexx4 = 8;
	public static final int indexx1 = 24;
	public static final int indexx7 = 22;
	public static final int indexx3 = 0;
	public static final int indexx0 = 3;
	public static final int indexx2 = 1;
	public static final int indexx9 = 28;
	public static final int indexx5 = 4;
	public static final int indexy = 2;
	public static final int indexya = 3;
	public static final int indexy4 = 9;
	public static final int indexy8 = 21;
	public static final int indexy1 = 25;
	public static final int indexy7 = 23;
	public static final int indexy3 = 1;
	public static final int indexy0 = 4;
	public static final int indexy6 = 0;
	public static final int indexy2 = 2;
	public static final int indexy9 = 29;
	public static final int indexz7 = 24;
	public static final int indexz8 = 22;
	public static final int indexz1 = 26;
	public static final int indexz2 = 3;
	public static final int indexz0 = 5;
	public static final int indexz9 = 30;
	public static final int indexz3 = 2;
	/**
	 * Last index constant. The value 4 is out of range for any array here with four or fewer
	 * entries: groupu, groupA and groupB each have four, so their last valid position is 3.
	 */
	public static final int indexza = 4;

	// Styleable attribute id arrays.
	public static final int[] groupa = { 0x7f03004f, 0x7f030056, 0x7f030057,
			0x7f030144, 0x7f030145, 0x7f030146, 0x7f030147, 0x7f030148,
			0x7f030149, 0x7f030172, 0x7f03018d, 0x7f03018e, 0x7f0301b0,
			0x7f03023b, 0x7f030243, 0x7f030249, 0x7f03024a, 0x7f03024e,
			0x7f030260, 0x7f030279, 0x7f0302f7, 0x7f03037b, 0x7f0303b3,
			0x7f0303c6, 0x7f0303c7, 0x7f03044c, 0x7f030450, 0x7f0304e1,
			0x7f0304ef };

	/**
	 * One entry, so index 0 is the only valid position. Like every array below, the field is final
	 * but its elements are not: code writing groupb[0] changes the value every other reader sees.
	 * The arrays are built once, in declaration order, when the class is initialized on first
	 * access to one of these array fields.
	 */
	public static final int[] groupb = { 0x010100b3 };

	/**
	 * Its one id, 0x0101013f, also sits at position 0 of groupT0, 3 of groupU8 and 4 of groupua.
	 * This is a first instance of why an index worked out for one array cannot be reused for
	 * another.
	 */
	public static final int[] groupc = { 0x0101013f };

	/**
	 * Empty, with length 0. A loop over it runs zero times, and any index, even 0, throws
	 * ArrayIndexOutOfBoundsException. It is a separate object from the equally empty groupz, so
	 * groupd == groupz is false.
	 */
	public static final int[] groupd = {};

	/**
	 * Six entries whose first two match groupa's first two, so indices 0 and 1 read the same ids
	 * from either array. From position 2 on they part: 0x7f03023b, 0x7f030450 and 0x7f0304ef sit
	 * at 3, 4 and 5 here but at 13, 26 and 28 in groupa.
	 */
	public static final int[] groupe = { 0x7f03004f, 0x7f030056, 0x7f0300f0,
			0x7f03023b, 0x7f030450, 0x7f0304ef };

	public static final int[] groupf = { 0x7f0301cf, 0x7f030267 };

	/**
	 * Position 0 holds 0x010100f2, which is at position 1 in both groupKa and groupY7. An index
	 * must therefore match the array it is read from, not merely an array holding the wanted id.
	 */
	public static final int[] groupg = { 0x010100f2, 0x7f03009a, 0x7f03009d,
			0x7f0302ec, 0x7f0302ed, 0x7f030377, 0x7f03040e, 0x7f030416 };

	/**
	 * Holds the same six ids in the same order as groupT7, so any index from 0 to 5 reads equal
	 * values from both. They are still two separate arrays, and writing an element of one is not
	 * seen through the other.
	 */
	public static final int[] grouph = { 0x0101011c, 0x01010194, 0x01010195,
			0x01010196, 0x0101030c, 0x0101030d };

	/**
	 * 0x01010199 is position 1 here but position 0 in groupj and in the one-entry groupU7.
	 */
	public static final int[] groupi = { 0x010100d0, 0x01010199 };

	public static final int[] groupj = { 0x01010199, 0x01010449, 0x0101044a,
			0x0101044b };

	/**
	 * Nine entries, valid positions 0 to 8. 0x7f0301b0 sits at position 3 here, at 12 in groupa,
	 * at 1 in groupr2 and at 0 in groupq2, so the same id needs a different index for each of
	 * these arrays.
	 */
	public static final int[] groupk = { 0x010100d4, 0x0101048f, 0x01010540,
			0x7f0301b0, 0x7f0301d0, 0x7f0302e1, 0x7f0302e2, 0x7f0302e3,
			0x7f030442 };

	public static final int[] groupu = { 0x7f030439, 0x7f03043a, 0x7f03043e,
			0x7f03043f };

	/**
	 * Three consecutive ids, so position i holds 0x7f0302dd + i; index 2, the last valid one,
	 * gives 0x7f0302df. This arithmetic holds only while no id is inserted or removed.
	 */
	public static final int[] groupv = { 0x7f0302dd, 0x7f0302de, 0x7f0302df };

	public static final int[] groupz = {};

	/**
	 * Inserting an id into any array shifts every later entry up by one, so each index constant
	 * pointing past the insertion point into that array must grow by one. For groupA, adding an id
	 * after position 0 would move 0x7f0304df from 3 to 4.
	 */
	public static final int[] groupA = { 0x01010119, 0x7f03042e, 0x7f0304de,
			0x7f0304df };

	public static final int[] groupB = { 0x01010142, 0x7f0304d7, 0x7f0304d8,
			0x7f0304d9 };

	/**
	 * 0x01010034, the first entry here, is also the first entry of groupD, groupY0, groupn5,
	 * groupH6, groupI6, grouppa and groupua, so position 0 reads this same id from each of them.
	 */
	public static final int[] groupC = { 0x01010034, 0x0101016d, 0x0101016e,
			0x0101016f, 0x01010170, 0x01010392, 0x01010393 };

	/**
	 * 22 entries, positions 0 to 21. Its last four ids also end groupE8, but at positions 12 to 15
	 * there; 0x7f030223, for example, is groupD[16] and groupE8[12].
	 */
	public static final int[] groupD = { 0x01010034, 0x7f030048, 0x7f030049,
			0x7f03004a, 0x7f03004b, 0x7f03004c, 0x7f03019a, 0x7f03019b,
			0x7f03019c, 0x7f03019d, 0x7f03019f, 0x7f0301a0, 0x7f0301a1,
			0x7f0301a2, 0x7f0301b4, 0x7f0301ff, 0x7f030223, 0x7f03022d,
			0x7f030296, 0x7f0302e5, 0x7f030482, 0x7f0304b9 };

	/**
	 * More than a hundred entries, so every index constant above, up to 73, falls within its
	 * range. Positions 2 to 14 hold the consecutive run 0x7f030002 to 0x7f03000e, so index 10
	 * gives 0x7f03000a. The run then skips 0x7f03000f, and past position 14 an id's position has
	 * to be counted.
	 */
	public static final int[] groupE = { 0x01010057, 0x010100ae, 0x7f030002,
			0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007,
			0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c,
			0x7f03000d, 0x7f03000e, 0x7f030010, 0x7f030011, 0x7f030012,
			0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017,
			0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
			0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020, 0x7f030021,
			0x7f030022, 0x7f030028, 0x7f03002c, 0x7f03002d, 0x7f03002e,
			0x7f03002f, 0x7f030046, 0x7f03007f, 0x7f030092, 0x7f030093,
			0x7f030094, 0x7f030095, 0x7f030096, 0x7f03009e, 0x7f03009f,
			0x7f0300bb, 0x7f0300c6, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff,
			0x7f030101, 0x7f030102, 0x7f030103, 0x7f030104, 0x7f03011d,
			0x7f03011f, 0x7f030134, 0x7f030153, 0x7f030184, 0x7f030189,
			0x7f03018a, 0x7f030190, 0x7f030195, 0x7f0301a7, 0x7f0301a8,
			0x7f0301ac, 0x7f0301ad, 0x7f0301af, 0x7f030249, 0x7f03025a,
			0x7f0302e8, 0x7f0302e9, 0x7f0302ea, 0x7f0302eb, 0x7f0302ee,
			0x7f0302ef, 0x7f0302f0, 0x7f0302f1, 0x7f0302f2, 0x7f0302f3,
			0x7f0302f4, 0x7f0302f5, 0x7f0302f6, 0x7f03039a, 0x7f03039b,
			0x7f03039c, 0x7f0303b2, 0x7f0303b4, 0x7f0303cf, 0x7f0303d1,
			0x7f0303d2, 0x7f0303d3, 0x7f0303eb, 0x7f0303f0, 0x7f0303f2,
			0x7f0303f3, 0x7f030421, 0x7f030422, 0x7f03045d, 0x7f030499,
			0x7f03049b, 0x7f03049c, 0x7f03049d, 0x7f03049f, 0x7f0304a0,
			0x7f0304a1, 0x7f0304a2, 0x7f0304ad, 0x7f0304ae, 0x7f0304f2,
			0x7f0304f3, 0x7f0304f5, 0x7f0304f6, 0x7f03051e, 0x7f03052d,
			0x7f03052e, 0x7f03052f, 0x7f030530, 0x7f030531, 0x7f030532,
			0x7f030533, 0x7f030534, 0x7f030535, 0x7f030536 };

	/**
	 * 27 entries, positions 0 to 26. The stretch from 0x7f03005a to 0x7f03006a skips 0x7f03005f,
	 * so even inside that stretch a position is found by counting, not by subtracting from the
	 * first id.
	 */
	public static final int[] groupF = { 0x7f030044, 0x7f030050, 0x7f03005a,
			0x7f03005b, 0x7f03005c, 0x7f03005d, 0x7f03005e, 0x7f030060,
			0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065,
			0x7f030066, 0x7f030067, 0x7f030068, 0x7f030069, 0x7f03006a,
			0x7f03024b, 0x7f03024c, 0x7f030295, 0x7f030331, 0x7f030335,
			0x7f030382, 0x7f030384, 0x7f03051c, 0x7f03051d };

	public static final int[] grouph0 = { 0x01010139, 0x7f030240, 0x7f030261,
			0x7f030266, 0x7f03033f, 0x7f030405, 0x7f030407, 0x7f0304fe,
			0x7f030501, 0x7f030508 };

	/**
	 * Positions 0 to 16. 0x7f030391, 0x7f030393 and 0x7f030394 sit at 13, 14 and 15 here, at 17,
	 * 18 and 19 in groupt0, and at 3, 4 and 5 in groupb3.
	 */
	public static final int[] groupr0 = { 0x7f03002a, 0x7f030058, 0x7f0301b0,
			0x7f0301e2, 0x7f0301e3, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6,
			0x7f0301e7, 0x7f0301e8, 0x7f030244, 0x7f03033a, 0x7f03037a,
			0x7f030391, 0x7f030393, 0x7f030394, 0x7f0303dd };

	/**
	 * 0x7f0303f7 and 0x7f0303ff, the two ids of groupf5, appear as an adjacent pair in many
	 * arrays: positions 3 and 4 here, 21 and 22 in groupt0, 6 and 7 in groupJ5, and 29 and 30 in
	 * groupK5. Their order within the pair is the same in each of these, but the pair's starting
	 * position changes with the array.
	 */
	public static final int[] groups0 = { 0x01010140, 0x7f03013a, 0x7f030273,
			0x7f0303f7, 0x7f0303ff };

	public static final int[] groupt0 = { 0x0101011f, 0x01010120, 0x01010440,
			0x7f030058, 0x7f030071, 0x7f030072, 0x7f030073, 0x7f030074,
			0x7f030075, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a,
			0x7f030235, 0x7f0302fc, 0x7f0302fd, 0x7f0302fe, 0x7f030391,
			0x7f030393, 0x7f030394, 0x7f030398, 0x7f0303f7, 0x7f0303ff,
			0x7f030404 };

	public static final int[] groupR0 = { 0x7f030033 };

	public static final int[] groupS0 = { 0x7f0303cd, 0x7f030402 };

	/**
	 * 0x7f03014d is position 10 here but 3 in groupU6, which holds the unbroken run 0x7f03014a to
	 * 0x7f030150. groupT0 lacks 0x7f03014c and 0x7f03014f, so the two arrays share ids without
	 * sharing positions.
	 */
	public static final int[] groupT0 = { 0x0101013f, 0x01010140, 0x7f0300a2,
			0x7f0300a3, 0x7f0300a4, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8,
			0x7f03014a, 0x7f03014b, 0x7f03014d, 0x7f03014e, 0x7f030150 };

	/**
	 * Eleven consecutive ids, so position i holds 0x7f0300aa + i. Index 5 gives 0x7f0300af, and
	 * index 10, the last valid one, gives 0x7f0300b4.
	 */
	public static final int[] groupV0 = { 0x7f0300aa, 0x7f0300ab, 0x7f0300ac,
			0x7f0300ad, 0x7f0300ae, 0x7f0300af, 0x7f0300b0, 0x7f0300b1,
			0x7f0300b2, 0x7f0300b3, 0x7f0300b4 };

	public static final int[] groupX0 = { 0x01010108, 0x7f0300b8, 0x7f0300b9,
			0x7f0300ba };

	public static final int[] groupY0 = { 0x01010034, 0x01010095, 0x01010098,
			0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f0300be,
			0x7f0300bf, 0x7f0300c3, 0x7f0300c4, 0x7f0300c7, 0x7f0300c8,
			0x7f0300c9, 0x7f0300cb, 0x7f0300cc, 0x7f0300cd, 0x7f0300ce,
			0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300d6, 0x7f0300d7,
			0x7f0300d8, 0x7f0300da, 0x7f0300e9, 0x7f0300ea, 0x7f0300eb,
			0x7f0300ec, 0x7f0300ed, 0x7f0300ee, 0x7f0300ef, 0x7f0301c2,
			0x7f030241, 0x7f03024f, 0x7f030254, 0x7f0303df, 0x7f0303f7,
			0x7f0303ff, 0x7f03040a, 0x7f0304af, 0x7f0304be };

	public static final int[] groupO1 = { 0x7f0300bd, 0x7f0300d2, 0x7f0300d3,
			0x7f0300d4, 0x7f0303f4, 0x7f030417, 0x7f030419 };

	public static final int[] groupW1 = { 0x7f030262, 0x7f030264, 0x7f030265 };

	public static final int[] groupX1 = { 0x7f0300e5, 0x7f0300e8 };

	/**
	 * 0x7f03031b is position 1 here and position 0 in the one-entry groupx6.
	 */
	public static final int[] groupa2 = { 0x7f0300e6, 0x7f03031b, 0x7f0303f5 };

	public static final int[] groupe2 = { 0x7f0300f4, 0x7f0300f5, 0x7f0300f6,
			0x7f030151, 0x7f0301d2, 0x7f0301d3, 0x7f0301d4, 0x7f0301d5,
			0x7f0301d6, 0x7f0301d7, 0x7f0301d8, 0x7f0301d9, 0x7f0301e1,
			0x7f03022f, 0x7f030334, 0x7f0303e5, 0x7f0303e7, 0x7f030443,
			0x7f0304e1, 0x7f0304e3, 0x7f0304e4, 0x7f0304eb, 0x7f0304ee,
			0x7f0304f1 };

	public static final int[] groupf2 = { 0x7f03029f, 0x7f0302a0 };

	/**
	 * Starts with 0x010101a5, which is also first in groupZ2 and sits at position 2 in groupH5.
	 */
	public static final int[] groupg2 = { 0x010101a5, 0x0101031f, 0x01010647,
			0x7f030034, 0x7f030291 };

	/**
	 * 0x7f0300a0 is position 2 here but 5 in groupK4. groupK4 shares the first two ids and then
	 * places 0x7f030099, 0x7f03009b and 0x7f03009c before it. In groupc5 the same id is position
	 * 0.
	 */
	public static final int[] grouph2 = { 0x01010107, 0x7f030097, 0x7f0300a0,
			0x7f0300a1 };

	/**
	 * Overlaps heavily with groupj2 and groupl2. groupl2 places 0x010101b5 and 0x010101b6 after
	 * position 12, so 0x0101031f is groupi2[13] but groupl2[15]. Neither array is a shifted copy
	 * of the other, so each shared id's position has to be counted separately.
	 */
	public static final int[] groupi2 = { 0x010100c4, 0x010100d0, 0x010100dc,
			0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
			0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
			0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323,
			0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
			0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 0x7f030038,
			0x7f03003b, 0x7f03006c, 0x7f03006d, 0x7f03006e, 0x7f0300b6,
			0x7f03013f, 0x7f030140, 0x7f030199, 0x7f03020f, 0x7f030210,
			0x7f030211, 0x7f030212, 0x7f030213, 0x7f030214, 0x7f030215,
			0x7f030216, 0x7f030217, 0x7f030218, 0x7f030219, 0x7f03021a,
			0x7f03021b, 0x7f03021d, 0x7f03021e, 0x7f03021f, 0x7f030220,
			0x7f030221, 0x7f030237, 0x7f0302a1, 0x7f0302a2, 0x7f0302a3,
			0x7f0302a4, 0x7f0302a5, 0x7f0302a6, 0x7f0302a7, 0x7f0302a8,
			0x7f0302a9, 0x7f0302aa, 0x7f0302ab, 0x7f0302ac, 0x7f0302ad,
			0x7f0302ae, 0x7f0302af, 0x7f0302b0, 0x7f0302b1, 0x7f0302b2,
			0x7f0302b3, 0x7f0302b4, 0x7f0302b5, 0x7f0302b6, 0x7f0302b7,
			0x7f0302b8, 0x7f0302b9, 0x7f0302ba, 0x7f0302bb, 0x7f0302bc,
			0x7f0302bd, 0x7f0302be, 0x7f0302bf, 0x7f0302c0, 0x7f0302c1,
			0x7f0302c2, 0x7f0302c3, 0x7f0302c4, 0x7f0302c5, 0x7f0302c6,
			0x7f0302c7, 0x7f0302c8, 0x7f0302c9, 0x7f0302ca, 0x7f0302cb,
			0x7f0302cc, 0x7f0302cd, 0x7f0302ce, 0x7f0302d0, 0x7f0302d1,
			0x7f0302d2, 0x7f0302d3, 0x7f0302d4, 0x7f0302d5, 0x7f0302d6,
			0x7f0302d7, 0x7f0302d8, 0x7f0302db, 0x7f0302e0, 0x7f030371,
			0x7f030372, 0x7f0303a2, 0x7f0303aa, 0x7f0303b0, 0x7f0303c8,
			0x7f0303c9, 0x7f0303ca, 0x7f03050b, 0x7f03050d, 0x7f03050f,
			0x7f030523 };

	/**
	 * Shares long stretches with groupi2 but not its start. After 0x010100c4 at position 0 it
	 * continues with 0x010100d5 rather than 0x010100d0, so no index beyond 0 can be assumed to
	 * carry over between the two.
	 */
	public static final int[] groupj2 = { 0x010100c4, 0x010100d5, 0x010100d6,
			0x010100d7, 0x010100d8, 0x010100d9, 0x010100dc, 0x010100f4,
			0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9,
			0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
			0x010103b3, 0x010103b4, 0x010103b5, 0x010103b6, 0x01010440,
			0x0101053b, 0x0101053c, 0x7f03006c, 0x7f03006d, 0x7f03006e,
			0x7f0300b6, 0x7f0300dd, 0x7f0300de, 0x7f0300df, 0x7f0300e0,
			0x7f0300e1, 0x7f03013c, 0x7f03013f, 0x7f030140, 0x7f03020f,
			0x7f030210, 0x7f030211, 0x7f030212, 0x7f030213, 0x7f030214,
			0x7f030215, 0x7f030216, 0x7f030217, 0x7f030218, 0x7f030219,
			0x7f03021a, 0x7f03021b, 0x7f03021d, 0x7f03021e, 0x7f03021f,
			0x7f030220, 0x7f030221, 0x7f030237, 0x7f030299, 0x7f0302a1,
			0x7f0302a2, 0x7f0302a3, 0x7f0302a4, 0x7f0302a5, 0x7f0302a6,
			0x7f0302a7, 0x7f0302a8, 0x7f0302a9, 0x7f0302aa, 0x7f0302ab,
			0x7f0302ac, 0x7f0302ad, 0x7f0302ae, 0x7f0302af, 0x7f0302b0,
			0x7f0302b1, 0x7f0302b2, 0x7f0302b3, 0x7f0302b4, 0x7f0302b5,
			0x7f0302b6, 0x7f0302b7, 0x7f0302b8, 0x7f0302b9, 0x7f0302ba,
			0x7f0302bb, 0x7f0302bc, 0x7f0302bd, 0x7f0302be, 0x7f0302bf,
			0x7f0302c0, 0x7f0302c1, 0x7f0302c2, 0x7f0302c3, 0x7f0302c4,
			0x7f0302c5, 0x7f0302c6, 0x7f0302c7, 0x7f0302c8, 0x7f0302c9,
			0x7f0302ca, 0x7f0302cb, 0x7f0302cc, 0x7f0302cd, 0x7f0302ce,
			0x7f0302d0, 0x7f0302d1, 0x7f0302d2, 0x7f0302d3, 0x7f0302d4,
			0x7f0302d5, 0x7f0302d6, 0x7f0302d7, 0x7f0302d8, 0x7f0302db,
			0x7f0302dc, 0x7f0302e0 };

	public static final int[] groupk2 = { 0x7f030142, 0x7f0303af };

	/**
	 * In its run from 0x7f0302a1 onward it omits 0x7f0302b3 and 0x7f0302ca, which groupi2 keeps,
	 * so positions within that run drift further apart between the two arrays.
	 */
	public static final int[] groupl2 = { 0x010100c4, 0x010100d0, 0x010100dc,
			0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
			0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
			0x010101b5, 0x010101b6, 0x0101031f, 0x01010320, 0x01010321,
			0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
			0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
			0x01010440, 0x7f030038, 0x7f03003b, 0x7f03006c, 0x7f03006d,
			0x7f03006e, 0x7f0300b6, 0x7f03013b, 0x7f03013f, 0x7f030140,
			0x7f030183, 0x7f030199, 0x7f03020f, 0x7f030210, 0x7f030211,
			0x7f030212, 0x7f030213, 0x7f030214, 0x7f030215, 0x7f030216,
			0x7f030217, 0x7f030218, 0x7f030219, 0x7f03021a, 0x7f03021b,
			0x7f03021d, 0x7f03021e, 0x7f03021f, 0x7f030220, 0x7f030221,
			0x7f030237, 0x7f0302a1, 0x7f0302a2, 0x7f0302a3, 0x7f0302a4,
			0x7f0302a5, 0x7f0302a6, 0x7f0302a7, 0x7f0302a8, 0x7f0302a9,
			0x7f0302aa, 0x7f0302ab, 0x7f0302ac, 0x7f0302ad, 0x7f0302ae,
			0x7f0302af, 0x7f0302b0, 0x7f0302b1, 0x7f0302b2, 0x7f0302b4,
			0x7f0302b5, 0x7f0302b6, 0x7f0302b7, 0x7f0302b8, 0x7f0302b9,
			0x7f0302ba, 0x7f0302bb, 0x7f0302bc, 0x7f0302bd, 0x7f0302be,
			0x7f0302bf, 0x7f0302c0, 0x7f0302c1, 0x7f0302c2, 0x7f0302c3,
			0x7f0302c4, 0x7f0302c5, 0x7f0302c6, 0x7f0302c7, 0x7f0302c8,
			0x7f0302c9, 0x7f0302cb, 0x7f0302cc, 0x7f0302cd, 0x7f0302ce,
			0x7f0302d0, 0x7f0302d1, 0x7f0302d2, 0x7f0302d3, 0x7f0302d4,
			0x7f0302d5, 0x7f0302d6, 0x7f0302d7, 0x7f0302d8, 0x7f0302db,
			0x7f0302e0, 0x7f030371, 0x7f030372, 0x7f0303a2, 0x7f0303aa,
			0x7f0303b0, 0x7f0303ca, 0x7f03050d, 0x7f03050f };

	public static final int[] groupm2 = { 0x7f030290, 0x7f030441 };

	/**
	 * Starts with 0x010100b3, the sole entry of groupb, which is also position 0 of groupj3 and
	 * groupK5.
	 */
	public static final int[] groupn2 = { 0x010100b3, 0x7f03029c, 0x7f03029d,
			0x7f03029e, 0x7f0302cf, 0x7f0302d9, 0x7f0302da };

	public static final int[] groupo2 = { 0x7f030043, 0x7f03016c, 0x7f03016d,
			0x7f03016e, 0x7f03016f, 0x7f030170, 0x7f030171, 0x7f030173,
			0x7f030174, 0x7f030175, 0x7f03033c };

	public static final int[] groupp2 = { 0x7f030040, 0x7f030041, 0x7f03006b,
			0x7f0300fc, 0x7f03019e, 0x7f030234, 0x7f030420, 0x7f0304c4 };

	public static final int[] groupq2 = { 0x7f0301b0 };

	public static final int[] groupr2 = { 0x7f0300f3, 0x7f0301b0, 0x7f0301da,
			0x7f0301db, 0x7f030241, 0x7f03040a, 0x7f03040f };

	public static final int[] groups2 = { 0x7f03006f, 0x7f030070 };

	/**
	 * 0x0101000e leads this array and also groupZ3, groupy5, groupb7 and groupU8. In groupz5 it is
	 * position 1, behind 0x01010002.
	 */
	public static final int[] groupv2 = { 0x0101000e, 0x7f030058, 0x7f030059,
			0x7f03007e, 0x7f0301b0, 0x7f0301c2, 0x7f0301e9, 0x7f0301ea,
			0x7f030241, 0x7f03024d, 0x7f030333, 0x7f0303c4, 0x7f0303df,
			0x7f0303f7, 0x7f0303ff, 0x7f03040a, 0x7f030517 };

	public static final int[] groupL2 = { 0x7f03006f };

	public static final int[] groupN2 = { 0x7f030284, 0x7f0302e6 };

	/**
	 * Eight consecutive ids from 0x7f030224 to 0x7f03022b, so index 7 gives 0x7f03022b. groupR2
	 * holds the neighbouring 0x7f03022c and 0x7f03022d at positions 6 and 7.
	 */
	public static final int[] groupQ2 = { 0x7f030224, 0x7f030225, 0x7f030226,
			0x7f030227, 0x7f030228, 0x7f030229, 0x7f03022a, 0x7f03022b };

	public static final int[] groupR2 = { 0x01010532, 0x01010533, 0x0101053f,
			0x0101056f, 0x01010570, 0x7f030222, 0x7f03022c, 0x7f03022d,
			0x7f03022e, 0x7f030514 };

	public static final int[] groupS2 = { 0x01010109, 0x01010200, 0x7f030231 };

	public static final int[] groupW2 = { 0x01010003, 0x010100d0, 0x010100d1 };

	/**
	 * groupW2 with its middle entry removed, so 0x010100d1 is position 2 in groupW2 but position 1
	 * here. An index moved from that array to this one must drop by one for any position past 0.
	 */
	public static final int[] groupX2 = { 0x01010003, 0x010100d1 };

	/**
	 * Twelve entries in ascending numeric order. An id added in that order lands at the position
	 * its value dictates, and every index constant for this array at or beyond that position must
	 * then grow by one.
	 */
	public static final int[] groupY2 = { 0x0101019d, 0x0101019e, 0x010101a1,
			0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
			0x01010510, 0x01010511, 0x01010512, 0x01010513 };

	public static final int[] groupZ2 = { 0x010101a5, 0x01010514 };

	public static final int[] groupa3 = { 0x7f030036, 0x7f03007b, 0x7f030091,
			0x7f030152, 0x7f030167, 0x7f03025b, 0x7f03025c, 0x7f03025d,
			0x7f03025e, 0x7f03038f, 0x7f0303e1, 0x7f0303e2, 0x7f0303e3,
			0x7f030525 };

	public static final int[] groupb3 = { 0x7f0302fc, 0x7f0302fd, 0x7f0302fe,
			0x7f030391, 0x7f030393, 0x7f030394, 0x7f030396, 0x7f030398 };

	/**
	 * Differs from groupd3 at the start: it keeps 0x01010320 and 0x01010321 after position 0,
	 * which groupd3 lacks, so 0x01010322 is position 3 here and 1 there.
	 */
	public static final int[] groupc3 = { 0x0101031f, 0x01010320, 0x01010321,
			0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
			0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f03016b,
			0x7f030233, 0x7f030371, 0x7f030373, 0x7f03050b, 0x7f03050d,
			0x7f03050f };

	/**
	 * Matches groupf3 for positions 0 to 15, then ends with 0x7f030527 to 0x7f03052b, while
	 * groupf3 ends with 0x7f030526 to 0x7f03052a. 0x7f030527 is therefore groupd3[16] but
	 * groupf3[17].
	 */
	public static final int[] groupd3 = { 0x0101031f, 0x01010322, 0x01010323,
			0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
			0x010103fa, 0x01010440, 0x7f03016b, 0x7f030233, 0x7f030371,
			0x7f030373, 0x7f03050d, 0x7f03050f, 0x7f030527, 0x7f030528,
			0x7f030529, 0x7f03052a, 0x7f03052b };

	public static final int[] groupe3 = { 0x7f03016b, 0x7f030199, 0x7f030233,
			0x7f03028e, 0x7f030373, 0x7f0303a2, 0x7f0303a4, 0x7f0303a5,
			0x7f0303a6, 0x7f0303a7, 0x7f03041a, 0x7f03050d };

	public static final int[] groupf3 = { 0x0101031f, 0x01010322, 0x01010323,
			0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
			0x010103fa, 0x01010440, 0x7f03016b, 0x7f030233, 0x7f030371,
			0x7f030373, 0x7f03050d, 0x7f03050f, 0x7f030526, 0x7f030527,
			0x7f030528, 0x7f030529, 0x7f03052a };

	public static final int[] groupg3 = { 0x7f030233, 0x7f030373, 0x7f030374,
			0x7f030375, 0x7f030385, 0x7f030387, 0x7f030388, 0x7f030511,
			0x7f030512, 0x7f030513, 0x7f030520, 0x7f030521, 0x7f030522 };

	/**
	 * Omits 0x7f0302c3, which groupi2 holds between 0x7f0302c2 and 0x7f0302c4. Every id after that
	 * gap in the shared run sits one position closer to the run's start here than there.
	 */
	public static final int[] grouph3 = { 0x010100c4, 0x010100f4, 0x010100f5,
			0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
			0x010103b6, 0x7f03006c, 0x7f03006d, 0x7f03006e, 0x7f0300b6,
			0x7f03013f, 0x7f030140, 0x7f030237, 0x7f0302a1, 0x7f0302a2,
			0x7f0302a3, 0x7f0302a4, 0x7f0302a5, 0x7f0302a6, 0x7f0302a7,
			0x7f0302a8, 0x7f0302a9, 0x7f0302aa, 0x7f0302ab, 0x7f0302ac,
			0x7f0302ad, 0x7f0302ae, 0x7f0302af, 0x7f0302b0, 0x7f0302b1,
			0x7f0302b2, 0x7f0302b3, 0x7f0302b4, 0x7f0302b5, 0x7f0302b6,
			0x7f0302b7, 0x7f0302b8, 0x7f0302b9, 0x7f0302ba, 0x7f0302bb,
			0x7f0302bc, 0x7f0302bd, 0x7f0302be, 0x7f0302bf, 0x7f0302c0,
			0x7f0302c1, 0x7f0302c2, 0x7f0302c4, 0x7f0302c5, 0x7f0302c6,
			0x7f0302c7, 0x7f0302c8, 0x7f0302c9, 0x7f0302ca, 0x7f0302cb,
			0x7f0302cc, 0x7f0302cd, 0x7f0302ce, 0x7f0302d0, 0x7f0302d1,
			0x7f0302d2, 0x7f0302d3, 0x7f0302d4, 0x7f0302d5, 0x7f0302d6,
			0x7f0302d7, 0x7f0302d8, 0x7f0302db, 0x7f0302e0, 0x7f030332,
			0x7f030337, 0x7f03033e, 0x7f030342 };

	public static final int[] groupi3 = { 0x010100af, 0x010100c4, 0x01010126,
			0x01010127, 0x01010128, 0x7f03018e, 0x7f030193, 0x7f030338,
			0x7f030408 };

	public static final int[] groupj3 = { 0x010100b3, 0x010100f4, 0x010100f5,
			0x01010181 };

	public static final int[] groupk3 = { 0x7f03025f, 0x7f030263, 0x7f030507 };

	public static final int[] groupo3 = { 0x010102ac, 0x010102ad };

	public static final int[] groupp3 = { 0x7f030051, 0x7f030052, 0x7f030053,
			0x7f030054, 0x7f030058 };

	/**
	 * Six consecutive ids, so position i holds 0x7f0302ff + i; index 5, the last valid one, gives
	 * 0x7f030304.
	 */
	public static final int[] groupv3 = { 0x7f0302ff, 0x7f030300, 0x7f030301,
			0x7f030302, 0x7f030303, 0x7f030304 };

	public static final int[] groupw3 = { 0x01010220, 0x0101048c, 0x7f0301a6,
			0x7f030412, 0x7f030413, 0x7f030414, 0x7f030415 };

	public static final int[] groupE3 = { 0x010100d4, 0x010101b7, 0x010101b8,
			0x010101b9, 0x010101ba, 0x010101e5, 0x7f030058, 0x7f030059,
			0x7f03015b, 0x7f0301b0, 0x7f03024e, 0x7f030250, 0x7f030251,
			0x7f030252, 0x7f030255, 0x7f030256, 0x7f0303df, 0x7f0303f7,
			0x7f0303ff, 0x7f030444, 0x7f030445, 0x7f0304f0 };

	public static final int[] groupZ3 = { 0x0101000e, 0x7f0300bc, 0x7f0303f4,
			0x7f030419 };

	public static final int[] groupe4 = { 0x0101020d, 0x7f030058, 0x7f030176,
			0x7f030177, 0x7f030178, 0x7f030179, 0x7f030381, 0x7f0303d0,
			0x7f030537, 0x7f030538, 0x7f030539 };

	public static final int[] groupo4 = { 0x010101b7, 0x010101b8, 0x010101b9,
			0x010101ba, 0x7f030271, 0x7f03027d, 0x7f03027e, 0x7f030285,
			0x7f030286, 0x7f03028b };

	public static final int[] groupz4 = { 0x010101e5, 0x7f0300a5, 0x7f0300be,
			0x7f0300c0, 0x7f0300c1, 0x7f0300c2, 0x7f0300c3, 0x7f0303df,
			0x7f0303f7, 0x7f0303ff, 0x7f03043b, 0x7f030444, 0x7f030445 };

	public static final int[] groupK4 = { 0x01010107, 0x7f030097, 0x7f030099,
			0x7f03009b, 0x7f03009c, 0x7f0300a0, 0x7f0300b5, 0x7f0300c5,
			0x7f0301c5, 0x7f0301cc, 0x7f030519 };

	public static final int[] groupV4 = { 0x7f03043c, 0x7f03043d };

	public static final int[] groupW4 = { 0x7f03018f, 0x7f030191, 0x7f030192,
			0x7f030194, 0x7f030297 };

	public static final int[] groupc5 = { 0x7f0300a0, 0x7f030519 };

	public static final int[] groupf5 = { 0x7f0303f7, 0x7f0303ff };

	public static final int[] groupi5 = { 0x7f0304c8, 0x7f0304c9, 0x7f0304ca,
			0x7f0304cb, 0x7f030502, 0x7f030503, 0x7f030504 };

	public static final int[] groupj5 = { 0x010104b6, 0x0101057f, 0x7f0302e5 };

	/**
	 * Differs from groupj5 only at position 0, so indices 1 and 2 read 0x0101057f and 0x7f0302e5
	 * from either array. 0x7f0302e5 is also groupD[19].
	 */
	public static final int[] groupn5 = { 0x01010034, 0x0101057f, 0x7f0302e5 };

	public static final int[] groupr5 = { 0x7f030058, 0x7f0300e7, 0x7f03028f };

	public static final int[] groups5 = { 0x7f0302f8, 0x7f0302fa, 0x7f03037a,
			0x7f03044d, 0x7f0304e2 };

	public static final int[] groupy5 = { 0x0101000e, 0x010100d0, 0x01010194,
			0x010101de, 0x010101df, 0x010101e0 };

	public static final int[] groupz5 = { 0x01010002, 0x0101000e, 0x010100d0,
			0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1,
			0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f,
			0x7f03000f, 0x7f030023, 0x7f030025, 0x7f030035, 0x7f030143,
			0x7f030255, 0x7f030256, 0x7f030383, 0x7f030406, 0x7f0304f8 };

	public static final int[] groupA5 = { 0x010100ae, 0x0101012c, 0x0101012d,
			0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f0303c3,
			0x7f030446 };

	/**
	 * Six consecutive ids, so position i holds 0x7f030343 + i while no entry is added or removed;
	 * index 5 gives 0x7f030348.
	 */
	public static final int[] groupB5 = { 0x7f030343, 0x7f030344, 0x7f030345,
			0x7f030346, 0x7f030347, 0x7f030348 };

	public static final int[] groupC5 = { 0x7f030038, 0x7f03003b, 0x7f030199,
			0x7f030370, 0x7f030372, 0x7f0303a2, 0x7f0303c8, 0x7f0303c9,
			0x7f0303ca, 0x7f03050d };

	public static final int[] groupD5 = { 0x7f030386, 0x7f030389 };

	public static final int[] groupE5 = { 0x7f03003e, 0x7f030168, 0x7f030299,
			0x7f030349, 0x7f030371, 0x7f03040b };

	public static final int[] groupF5 = { 0x7f03017a, 0x7f03029a };

	public static final int[] groupG5 = { 0x7f03047f, 0x7f030480, 0x7f030481 };

	public static final int[] groupH5 = { 0x01010155, 0x01010159, 0x010101a5,
			0x7f0302fb, 0x7f0303f7 };

	/**
	 * 0x7f030270 is groupI5[4] but groupK5[10], even though both arrays list it among many of the
	 * same neighbours.
	 */
	public static final int[] groupI5 = { 0x7f030026, 0x7f030058, 0x7f0301b0,
			0x7f03026f, 0x7f030270, 0x7f030275, 0x7f030276, 0x7f03027a,
			0x7f03027b, 0x7f03027c, 0x7f030288, 0x7f030289, 0x7f03028a,
			0x7f03028b, 0x7f030294, 0x7f030339 };

	public static final int[] groupJ5 = { 0x7f03023a, 0x7f030278, 0x7f03033b,
			0x7f030391, 0x7f030396, 0x7f030398, 0x7f0303f7, 0x7f0303ff };

	public static final int[] groupK5 = { 0x010100b3, 0x010100d4, 0x010100dd,
			0x0101011f, 0x7f030081, 0x7f030191, 0x7f030192, 0x7f0301a4,
			0x7f0301b0, 0x7f03023a, 0x7f030270, 0x7f030272, 0x7f030274,
			0x7f030275, 0x7f030276, 0x7f030277, 0x7f03027c, 0x7f03027d,
			0x7f03027e, 0x7f03027f, 0x7f030280, 0x7f030281, 0x7f030282,
			0x7f030283, 0x7f030287, 0x7f030289, 0x7f03028b, 0x7f03028c,
			0x7f030339, 0x7f0303f7, 0x7f0303ff, 0x7f030447, 0x7f030448,
			0x7f030449, 0x7f03044a, 0x7f0304f9 };

	public static final int[] groups6 = { 0x7f0300e4, 0x7f03047e };

	public static final int[] groupt6 = { 0x7f030045, 0x7f030196, 0x7f030197,
			0x7f030198, 0x7f0302e4, 0x7f03032e, 0x7f030336, 0x7f030376,
			0x7f03037f, 0x7f03038b, 0x7f0303e0, 0x7f030428, 0x7f030429,
			0x7f03042a, 0x7f03042b, 0x7f03042c, 0x7f0304fa, 0x7f0304fb,
			0x7f0304fc };

	public static final int[] groupu6 = { 0x01010176, 0x010102c9, 0x7f03038e };

	public static final int[] groupv6 = { 0x7f030438 };

	public static final int[] groupw6 = { 0x010100dc, 0x0101031f, 0x7f0302c3,
			0x7f030371, 0x7f030523 };

	public static final int[] groupx6 = { 0x7f03031b };

	public static final int[] groupz6 = { 0x7f030340, 0x7f03051b };

	public static final int[] groupA6 = { 0x7f030390, 0x7f030397 };

	public static final int[] groupB6 = { 0x010100c4, 0x010100eb, 0x010100f1,
			0x7f0301ee, 0x7f0301ef, 0x7f0301f0, 0x7f0301fb, 0x7f0301fc,
			0x7f03029b, 0x7f0303de, 0x7f03041f, 0x7f03042f };

	public static final int[] groupD6 = { 0x7f030269 };

	public static final int[] groupF6 = { 0x7f030076 };

	public static final int[] groupH6 = { 0x01010034, 0x0101014f, 0x01010150,
			0x7f030058, 0x7f03017b, 0x7f03017d, 0x7f0301b0, 0x7f030230,
			0x7f030242, 0x7f03037a, 0x7f030444, 0x7f030445, 0x7f0304e0 };

	public static final int[] groupI6 = { 0x01010034, 0x010100da, 0x0101011f,
			0x0101014f, 0x01010150, 0x01010220, 0x01010264, 0x7f030039,
			0x7f03003a, 0x7f030047, 0x7f03004e, 0x7f030058, 0x7f0300e9,
			0x7f030139, 0x7f03017c, 0x7f030236, 0x7f03023a, 0x7f030242,
			0x7f030257, 0x7f030298, 0x7f0303cb, 0x7f0303cc, 0x7f0303e8,
			0x7f0303e9, 0x7f0303ea, 0x7f03044b, 0x7f030454, 0x7f030518,
			0x7f030524 };

	public static final int[] groupJ6 = { 0x7f030156, 0x7f030157, 0x7f030158,
			0x7f030159, 0x7f03015a, 0x7f03015c, 0x7f03015d, 0x7f03015e,
			0x7f03015f, 0x7f030160 };

	public static final int[] groupU6 = { 0x7f03014a, 0x7f03014b, 0x7f03014c,
			0x7f03014d, 0x7f03014e, 0x7f03014f, 0x7f030150, 0x7f0303f7,
			0x7f0303ff, 0x7f030444, 0x7f030445 };

	/**
	 * Its first five ids match groupt0's first five in order, so indices 0 to 4 agree between the
	 * two. At position 5 groupV6 has 0x7f030155 while groupt0 has 0x7f030072.
	 */
	public static final int[] groupV6 = { 0x0101011f, 0x01010120, 0x01010440,
			0x7f030058, 0x7f030071, 0x7f030155, 0x7f0303f7, 0x7f0303ff };

	/**
	 * Thirty entries; 0x7f030507, the last, is position 29 here and position 2 in groupk3.
	 */
	public static final int[] groupb7 = { 0x0101000e, 0x01010024, 0x01010146,
			0x010102de, 0x010102df, 0x7f030238, 0x7f030239, 0x7f030292,
			0x7f030293, 0x7f030341, 0x7f0304c5, 0x7f0304c6, 0x7f0304c7,
			0x7f0304cc, 0x7f0304cd, 0x7f0304ce, 0x7f0304d2, 0x7f0304d3,
			0x7f0304d4, 0x7f0304d5, 0x7f0304d6, 0x7f0304da, 0x7f0304db,
			0x7f0304dc, 0x7f0304fe, 0x7f0304ff, 0x7f030500, 0x7f030505,
			0x7f030506, 0x7f030507 };

	public static final int[] groupF7 = { 0x7f03041c, 0x7f03041d, 0x7f03041e };

	public static final int[] groupG7 = { 0x0101011f, 0x7f030024, 0x7f03003c,
			0x7f030055, 0x7f030058, 0x7f030059, 0x7f0301b0, 0x7f03032f,
			0x7f0303f7, 0x7f0303ff };

	public static final int[] groupR7 = { 0x010100b2, 0x01010176, 0x0101017b,
			0x01010262, 0x7f0303b3 };

	/**
	 * 0x7f030141 is position 1 here and position 0 in groupGa.
	 */
	public static final int[] groupS7 = { 0x010100d0, 0x7f030141 };

	/**
	 * groupT7[i] and grouph[i] give the same id for i from 0 to 5. Replacing one field with the
	 * other in calling code changes nothing only while both keep identical contents.
	 */
	public static final int[] groupT7 = { 0x0101011c, 0x01010194, 0x01010195,
			0x01010196, 0x0101030c, 0x0101030d };

	public static final int[] groupU7 = { 0x01010199 };

	public static final int[] groupV7 = { 0x7f03017e };

	public static final int[] groupW7 = { 0x01010124, 0x01010125, 0x01010142,
			0x7f03040d, 0x7f030427, 0x7f030459, 0x7f03045a, 0x7f03045e,
			0x7f0304cf, 0x7f0304d0, 0x7f0304d1, 0x7f0304fd, 0x7f030509,
			0x7f03050a };

	public static final int[] groupX7 = { 0x7f030519 };

	public static final int[] groupY7 = { 0x01010002, 0x010100f2, 0x0101014f };

	/**
	 * 27 entries. Positions 0 to 21 run consecutively from 0x7f030461, so index 21 gives
	 * 0x7f030461 + 21 = 0x7f030476. 0x7f030477 and 0x7f03047a are absent, so from position 22 the
	 * offset no longer works, and 0x7f03047d, the last entry, is at 26.
	 */
	public static final int[] groupc8 = { 0x7f030461, 0x7f030462, 0x7f030463,
			0x7f030464, 0x7f030465, 0x7f030466, 0x7f030467, 0x7f030468,
			0x7f030469, 0x7f03046a, 0x7f03046b, 0x7f03046c, 0x7f03046d,
			0x7f03046e, 0x7f03046f, 0x7f030470, 0x7f030471, 0x7f030472,
			0x7f030473, 0x7f030474, 0x7f030475, 0x7f030476, 0x7f030478,
			0x7f030479, 0x7f03047b, 0x7f03047c, 0x7f03047d };

	/**
	 * Sixteen entries, positions 0 to 15. The last four are the ids that also end groupD, four
	 * positions earlier here than there.
	 */
	public static final int[] groupE8 = { 0x01010095, 0x01010096, 0x01010097,
			0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
			0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f030223,
			0x7f03022d, 0x7f030482, 0x7f0304b9 };

	public static final int[] groupS8 = { 0x7f0304b4 };

	/**
	 * From position 7 it holds the consecutive run 0x7f030086 to 0x7f030090, so for i from 7 to 17
	 * position i holds 0x7f03007f + i; index 17 gives 0x7f030090.
	 */
	public static final int[] groupU8 = { 0x0101000e, 0x0101009a, 0x0101011f,
			0x0101013f, 0x01010150, 0x01010157, 0x0101015a, 0x7f030086,
			0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008a, 0x7f03008b,
			0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090,
			0x7f030161, 0x7f030162, 0x7f030163, 0x7f030164, 0x7f030165,
			0x7f030166, 0x7f030169, 0x7f03016a, 0x7f0301b8, 0x7f0301b9,
			0x7f0301ba, 0x7f0301bb, 0x7f0301bc, 0x7f0301bd, 0x7f0301be,
			0x7f0301bf, 0x7f0301c6, 0x7f0301c7, 0x7f0301c8, 0x7f0301c9,
			0x7f0301ca, 0x7f0301cb, 0x7f0301cd, 0x7f0301ce, 0x7f0301d1,
			0x7f03023c, 0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030245,
			0x7f030246, 0x7f030247, 0x7f030248, 0x7f03039d, 0x7f03039e,
			0x7f03039f, 0x7f0303a0, 0x7f0303a1, 0x7f0303ac, 0x7f0303ad,
			0x7f0303ae, 0x7f0303c0, 0x7f0303c1, 0x7f0303c2, 0x7f0303f7,
			0x7f0303ff, 0x7f030431, 0x7f030432, 0x7f030433, 0x7f030434,
			0x7f030435, 0x7f030436, 0x7f030437, 0x7f030451, 0x7f030452,
			0x7f030453 };

	public static final int[] grouppa = { 0x01010034, 0x7f0301c0, 0x7f0301c1 };

	/**
	 * Shares the six consecutive ids 0x7f030144 to 0x7f030149 with groupa, at positions 5 to 10
	 * here and 3 to 8 there, so an index into that run differs by 2 between the two arrays.
	 */
	public static final int[] groupta = { 0x010100af, 0x01010140, 0x7f030098,
			0x7f0300f1, 0x7f0300f2, 0x7f030144, 0x7f030145, 0x7f030146,
			0x7f030147, 0x7f030148, 0x7f030149, 0x7f0302f7, 0x7f0302f9,
			0x7f030330, 0x7f030339, 0x7f030378, 0x7f030379, 0x7f0303b3,
			0x7f03044c, 0x7f03044e, 0x7f03044f, 0x7f0304e1, 0x7f0304e5,
			0x7f0304e6, 0x7f0304e7, 0x7f0304e8, 0x7f0304e9, 0x7f0304ea,
			0x7f0304ec, 0x7f0304ed };

	public static final int[] groupua = { 0x01010034, 0x01010098, 0x010100d5,
			0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 0x7f030058,
			0x7f030409 };

	/**
	 * For i from 0 to 10, groupEa[i] equals groupc3[i + 1]: both run from 0x01010320 to
	 * 0x01010440. The final id, 0x7f03050b, breaks that pattern, being groupEa[11] but
	 * groupc3[16].
	 */
	public static final int[] groupEa = { 0x01010320, 0x01010321, 0x01010322,
			0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
			0x01010328, 0x010103fa, 0x01010440, 0x7f03050b };

	public static final int[] groupFa = { 0x010100d0, 0x7f03004d, 0x7f03013d,
			0x7f03013e, 0x7f0301aa, 0x7f03029a, 0x7f03036e, 0x7f0303a2,
			0x7f030430, 0x7f03050c, 0x7f03050e };

	public static final int[] groupGa = { 0x7f030141, 0x7f0303d9, 0x7f0303da,
			0x7f0303db, 0x7f0303dc };

	public static final int[] groupHa = { 0x01010000, 0x010100da, 0x7f030392,
			0x7f030395, 0x7f0304c3 };

	/**
	 * Its three ids also occur in groupE3. 0x010100d4 is at position 0 in both, but 0x7f030058 and
	 * 0x7f030059 are at 1 and 2 here versus 6 and 7 there.
	 */
	public static final int[] groupIa = { 0x010100d4, 0x7f030058, 0x7f030059 };

	/**
	 * One entry, 0x010100c4, which is also position 0 of groupi2, groupj2, groupl2, grouph3 and
	 * groupB6, and position 1 of groupi3.
	 */
	public static final int[] groupJa = { 0x010100c4 };

	/**
	 * 0x010100f2 at position 1 here matches groupY7[1] but is groupg[0], so arrays that agree at
	 * one index can still differ at another.
	 */
	public static final int[] groupKa = { 0x010100d0, 0x010100f2, 0x010100f3 };
}
