/*
 * Dense matrix of doubles with the operations a calculator needs: add, subtract, scalar and matrix
 * products, whole-number powers, transpose, minors, cofactors, a recursive determinant and an
 * inverse built from them. Every operation builds a new Matrix and leaves its operands untouched,
 * except power(1), which returns the receiver itself. Shape errors and bad arguments are thrown as
 * a plain Exception whose message is a lowercase key such as notasquarematrix. toString and
 * parseMatrix share one bracketed text form, so a matrix can travel as a string and be rebuilt.
 */
package zaltara.graphiccalculator;

public class Matrix {

	/**
	 * Row-major storage, element[row][column]; every method takes the row count from
	 * element.length and the column count from row 0.
	 */
	public double[][] element ;

	public Matrix(int x, int y) {
		element = new double [x][y] ;
	}

	public Matrix(double x) {
		element = new double [1][1] ;
		element[0][0] = x ;
		}

	public Matrix(double[][] data) {
		// Copies entry by entry, so later changes to data do not reach this matrix; the width
		// comes from data[0], so data needs at least one row.
		element = new double [data.length][data[0].length] ;
		for (int i = 0; i < element.length; ++i)
			for (int j = 0; j < element[0].length; ++j)
				element[i][j] = data[i][j] ;
	}

	public Matrix copyOfMatrix() {
		Matrix temp = new Matrix (element.length, element[0].length) ;
		for (int i = 0; i < element.length; ++i)
			for (int j = 0; j < element[0].length; ++j)
				temp.element[i][j] = element[i][j] ;
		return temp ;

	}

	public Matrix transposed () {
		Matrix temp = new Matrix(element[0].length, element.length) ;
		for (int i = 0; i < element.length; ++i) 
			for (int j = 0; j < element[0].length; ++j) 
				temp.element[j][i] = element[i][j] ;
		return temp ;
	}

	// Returns the minor with row i and column j (both 1-based) removed
	public Matrix reduced(int i, int j) {
		// The result is one smaller each way; the four loops copy the blocks above-left,
		// above-right, below-left and below-right of the removed row and column, shifting indices
		// past it down by one. Example: on a 3x3, reduced(2,2) keeps [0][0], [0][2], [2][0] and
		// [2][2].
		Matrix temp = new Matrix(element.length - 1, element[0].length - 1) ;
		int k = 0 ;
		int l = 0 ;

		for (k = 0; k < i - 1; ++k) {
			for (l = 0; l < j - 1; ++l) {
				temp.element[k][l] = element[k][l] ;
			}
		}

		for (k = 0; k < i - 1; ++k) {
			for (l = j; l < element[0].length; ++l) {
				temp.element[k][l - 1] = element[k][l] ;
			}
		}

		for (k = i; k < element.length; ++k) {
			for (l = 0; l < j - 1; ++l) {
				temp.element[k - 1][l] = element[k][l] ;
			}
		}

		for (k = i; k < element.length; ++k) {
			for (l = j; l < element[0].length; ++l) {
				temp.element[k - 1][l - 1] = element[k][l] ;
			}
		}

		return temp ;
	}

	public Matrix cofactors() throws Exception {
		if (element.length != element[0].length) {
			throw new Exception("notasquarematrix") ;
		} else {
			Matrix temp = new Matrix(element.length, element.length) ;
			for (int i = 0; i < element.length; ++i) {
				for (int j = 0; j < element.length; ++j) {
					// Sign is (-1)^(i+j), and the 0-based i and j become the 1-based indices that
					// reduced expects. A 1x1 matrix has no minor, so its cofactor is fixed at 1.0,
					// which makes the inverse of [[a]] come out as [[1/a]].
					temp.element[i][j] = (element.length == 1) ? 1.0 : Math.pow(-1.0, i) * Math.pow(-1.0, j) * reduced(i + 1, j + 1).determinant() ;
				}
			}
			return temp ;
		}
	}

	public double determinant() throws Exception {
		if (element.length != element[0].length) {
			throw new Exception("notasquarematrix") ;
		}
		else {
			if (element.length == 1) {
				return element[0][0] ;
			} else {
				double determinant = 0.0 ;
				for (int i = 0; i< element.length; ++i) {
					if (element[0][i] != 0.0) {
						// Laplace expansion along row 0, recursing down to 1x1, so the work grows
						// roughly as n factorial; zero entries are skipped. Example [[1;2][3;4]]:
						// 1*4 - 2*3 = -2.
						determinant += Math.pow(-1.0, i) * element[0][i] * reduced(1, i + 1).determinant() ;
					}
				}
				return determinant ;
			}
		}
	}

	public Matrix multiply(double r) {
		Matrix temp = new Matrix(element.length, element[0].length) ;
		for (int i = 0; i < element.length; ++i) {
			for (int j = 0; j < element[0].length; ++j) {
				temp.element[i][j] = r * element[i][j] ;
			}
		}
		return temp ;
	}

	public static Matrix identity(int n) {
		Matrix temp = new Matrix(n,n) ;
		for (int i = 0; i < n; ++i) {
			temp.element[i][i] = 1.0 ;
		}
		return temp ;
	}

	public Matrix inverse() throws Exception {
		if (element.length != element[0].length) {
			throw new Exception("notasquarematrix") ;
		} else {
			double determinant = determinant() ;
			if (determinant == 0.0) {
				throw new Exception("singularmatrix") ;
			} else {
				// Adjugate divided by the determinant. Example [[1;2][3;4]]: cofactors
				// [[4;-3][-2;1]], transposed [[4;-2][-3;1]], times -1/2 gives [[-2;1][1.5;-0.5]].
				// Only a determinant of exactly 0.0 counts as singular.
				return cofactors().transposed().multiply(1.0 / determinant) ;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder build = new StringBuilder() ;
		build.append("[") ;
		for (int i = 0; i < element.length; ++i) {
			build.append("[") ;
			// Rows sit back to back with no separator, e.g. [[1.0;2.0][3.0;4.0]]; each row's last
			// entry is appended after the loop, so no ';' trails it.
			for (int j = 0; j < element[0].length - 1; ++j) {
				build.append(element[i][j]) ;
				build.append(";") ;
			}
			build.append(element[i][element[0].length - 1]) ;
			build.append("]") ;
		}
		build.append("]") ;
		return build.toString() ;
	}


	public Matrix power(double t) throws Exception {
		// Only whole exponents of at least 1 pass; 2.5 or 0 give matherror.
		if ((t % 1.0 != 0.0) || (t < 1)) {
			throw new Exception ("matherror") ;
		}
		else if (element.length != element[0].length) {
			throw new Exception("notasquarematrix") ;
		} else {
			Matrix temp = this ;
			// Does t - 1 products: t = 3 gives (this*this)*this.
			for (int i = 1; i < t; ++i) {
				temp = Matrix.multiply(temp, this) ;
			}

			return temp ;
		}

	}

	public static Matrix multiply(Matrix a, Matrix b) throws Exception {
		if (a.element[0].length != b.element.length) {
			throw new Exception("incompatiblematrices") ;
		} else {
			Matrix temp = new Matrix(a.element.length, b.element[0].length) ;
			for (int i = 0; i < a.element.length; ++i) {
				for (int j = 0; j < b.element[0].length; ++j) {
					double entry = 0 ;
					for (int k = 0; k < b.element.length; ++k) {
						entry+= a.element[i][k] * b.element[k][j] ;
					}
					temp.element[i][j] = entry ;
				}
			}
			return temp ;
		}

	}

	public static Matrix add(Matrix a, Matrix b) throws Exception {
		if ((a.element.length != b.element.length) || (a.element[0].length != b.element[0].length)) {
			throw new Exception("incompatiblematrices") ;
		} else {
			Matrix temp = new Matrix(a.element.length, a.element[0].length) ;
			for (int i = 0; i < a.element.length; ++i) {
				for (int j = 0; j < a.element[0].length; ++j) {
					temp.element[i][j] = a.element[i][j] + b.element[i][j] ;
				}
			}
			return temp ;
		}

	}

	public static Matrix subtract(Matrix a, Matrix b) throws Exception {
		if ((a.element.length != b.element.length) || (a.element[0].length != b.element[0].length)) {
			throw new Exception("incompatiblematrices") ;
		} else {
			Matrix temp = new Matrix(a.element.length, a.element[0].length) ;
			for (int i = 0; i < a.element.length; ++i) {
				for (int j = 0; j < a.element[0].length; ++j) {
					temp.element[i][j] = a.element[i][j] - b.element[i][j] ;
				}
			}
			return temp ;
		}

	}


	// Parses the "[[a;b][c;d]]" form produced by toString()
	public static Matrix parseMatrix(String m) {

		// Each ']' before the closing one ends a row, so the count is the row count.
		int height = 0 ;

		for (int i = 1; i < m.length() -1; ++i) {
			if((m.substring(i, i + 1)).equals("]")) {
				++height ;
			}
		}

		int length = 1 ;

		// Columns are one more than the ';' count in the first row only.
		for (int i = 2; i < m.length() -1; ++i) {
			if((m.substring(i, i + 1)).equals("]")) {
				break ;
			} else if(m.substring(i, i + 1).equals(";")) {
				++length ;
			}
		}

		double[][] a = new double [height][length] ;
		int x = 0 ;
		int y = 0 ;

		int pos ;

		int base = 2 ;
		// base marks where the current number starts. At ';' the number is stored and the column
		// advances; at a row-closing ']' it is stored, the row advances and base and i skip the
		// next '['. Example [[1.0;2.0][3.0;4.0]]: 1.0 at index 5, 2.0 at 9, 3.0 at 14.
		for (int i = 2; i < m.length()-2; ++i) {

			if (m.charAt(i) == ';') {
				pos = i ;
				a[x][y] = Double.parseDouble(m.substring(base, pos)) ;
				++y ;
				base = i + 1 ; 
			}

			if(m.substring(i, i + 1).equals("]")) {
				a[x][y] = Double.parseDouble(m.substring(base, i)) ;
				++x ;
				y = 0 ;
				base = i + 2 ;
				i += 1 ;
			}
		}
		// The final entry has no separator inside the scanned range, so it is read here from base
		// up to the closing ']]'.
		a[x][y] = Double.parseDouble(m.substring(base, m.length()-2)) ;

		Matrix temp = new Matrix(a) ;

		return temp ;
	}


}
