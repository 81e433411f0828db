package zaltara.graphiccalculator;

public class Functions {
	public static class EGraphRunnable implements Runnable{
		double[] yvals;
		double l,x1,y1,y2,deltax;
		int first;
		int last;
		public EGraphRunnable(double[] y, double l, double x, double de, double y1, double y2, int st, int end){
			yvals=y;
			this.l=l;
			this.x1=x;
			this.y1=y1;
			this.y2=y2;
			first=st;
			last=end;
			deltax=de;
		}
		@Override
		public void run(){
			// last is inclusive, matching the ranges the graph methods hand out.
			for(int x=first; x<last+1; x++){
				yvals[x] = exponentialDistributionPdf(l,x1+x*deltax);
			}
		}
	}
	public static class x2GraphRunnable implements Runnable{
		double[] yvals;
		double k,x1,y1,y2,deltax;
		int first;
		int last;
		public x2GraphRunnable(double[] y, double k, double x, double de, double y1, double y2, int st, int end){
			yvals=y;
			this.k=k;
			this.x1=x;
			this.y1=y1;
			this.y2=y2;
			first=st;
			last=end;
			deltax=de;
		}
		@Override
		public void run(){
			for(int x=first; x<last+1; x++){
				yvals[x] = x2pdf(k,x1+x*deltax);
			}
		}
	}
	public static double[] x2Graph(double k, double x1, double y1, double x2, double y2, int isteps){
		int min,max;
		int w=isteps;
		min=0;
		max=w-1;
		int nthreads = Runtime.getRuntime().availableProcessors();
		int inputs = w/nthreads;
		double[] yvals = new double[w];
		
		// Dividing by w-1 puts the first sample on x1 and the last on x2, so w must be at least 2.
		double dx = (x2-x1)/(max);
		Thread[] t = new Thread[nthreads];
		if(nthreads>1){
			int i;
			// Thread ranges are inclusive. The first thread takes 0..inputs, each middle one
			// (i*inputs)+1..(i+1)*inputs, and the last one the rest up to max. With w=10 and 4
			// threads, inputs=2 gives 0-2, 3-4, 5-6 and 7-9.
			x2GraphRunnable qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,min,inputs);
			t[0] = new Thread(qr);
			for(i=1; i<nthreads-1; i++){
				 qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,(i*inputs)+1,(i+1)*inputs);
				t[i] = new Thread(qr);
			}
			qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,(i*inputs)+1,max);
			t[nthreads-1] = new Thread(qr);
			
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				try{
					t[i].join();
				}catch(Exception e){}
			}
			
			return(yvals);
		}
		else{
			for(int i=0; i<w; i++){
				yvals[i] = x2pdf(k,x1+i*dx);
			}
			return(yvals);
		}
	}
	public static double[] EGraph(double l, double x1, double y1, double x2, double y2, int isteps){
		int min,max;
		int w=isteps;
		min=0;
		max=w-1;
		int nthreads = Runtime.getRuntime().availableProcessors();
		int inputs = w/nthreads;
		double[] yvals = new double[w];
		
		// Same spacing as x2Graph: the first sample falls on x1 and the last on x2.
		double dx = (x2-x1)/(max);
		Thread[] t = new Thread[nthreads];
		if(nthreads>1){
			int i;
			EGraphRunnable qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,min,inputs);
			t[0] = new Thread(qr);
			for(i=1; i<nthreads-1; i++){
				 qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,(i*inputs)+1,(i+1)*inputs);
				t[i] = new Thread(qr);
			}
			qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,(i*inputs)+1,max);
			t[nthreads-1] = new Thread(qr);
			
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				try{
					t[i].join();
				}catch(Exception e){}
			}
			
			return(yvals);
		}
		else{
			for(int i=0; i<w; i++){
				yvals[i] = exponentialDistributionPdf(l,x1+i*dx);
			}
			return(yvals);
		}
	}
	public static double[][] calculateZValues(int[] order, double[] values, int equation, double xMin, double yMin, double xMax, double yMax, int xSteps, int ySteps)throws Exception{
		SignStack os = new SignStack();
		os.stack = order;
		DoubleStack ov = new DoubleStack();
		ov.stack = values;
		DoubleStack vs = new DoubleStack();
		SignStack ss = new SignStack();
		int threads = Runtime.getRuntime().availableProcessors();
		int inputs = xSteps/threads;
		// The grid includes both ends, so each axis has steps+1 samples. The thread ranges
		// together cover x from 0 to xSteps inclusive.
		double[][] result = new double[xSteps+1][ySteps+1];
		double dx = (xMax-xMin)/xSteps;
		double dy = (yMax-yMin)/ySteps;
		Thread[] t = new Thread[threads];
		if( threads>1 ){
			int i;
			impZValuesRunnable impz = new impZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,0,inputs,ySteps,result);
			t[0] = new Thread(impz);
			for(i=1; i<threads-1; i++){
				impz = new impZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,1+i*inputs,(i+1)*inputs,ySteps,result);
				t[i] = new Thread(impz);
			}
			impz = new impZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,1+i*inputs,xSteps,ySteps,result);
			t[threads-1] = new Thread(impz);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				t[i].join();
			}
			return result;
		}
		else{
			for(int x=0; x < xSteps + 1; x++){
				for(int y=0; y < ySteps + 1; y++){
					// The shared stacks are rewound before every point so each evaluation starts
					// from the full token and value arrays.
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=order.length;
					os.pointer=order.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						result[x][y] = EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, equation, xMin+x*((xMax-xMin)/xSteps), yMin+y*((yMax-yMin)/ySteps),0);
					}
					catch(Exception e){
						// A point that fails to evaluate becomes NaN instead of aborting the whole
						// grid.
						result[x][y] = Double.NaN;
					}
				}
			}
			return result;
		}
	}
	public static double[][] calculateThreadZValues(int[] order, double[] values, int equation, double xMin, double yMin, double xMax, double yMax, int xSteps, int ySteps)throws Exception{
		SignStack os = new SignStack();
		os.stack = order;
		DoubleStack ov = new DoubleStack();
		ov.stack = values;
		DoubleStack vs = new DoubleStack();
		SignStack ss = new SignStack();
		int threads = Runtime.getRuntime().availableProcessors();
		int inputs = xSteps/threads;
		double[][] result = new double[xSteps+1][ySteps+1];
		double dx = (xMax-xMin)/xSteps;
		double dy = (yMax-yMin)/ySteps;
		Thread[] t = new Thread[threads];
		if( threads>1 ){
			int i;
			impThreadZValuesRunnable impz = new impThreadZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,0,inputs,ySteps,result);
			t[0] = new Thread(impz);
			for(i=1; i<threads-1; i++){
				impz = new impThreadZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,1+i*inputs,(i+1)*inputs,ySteps,result);
				t[i] = new Thread(impz);
			}
			impz = new impThreadZValuesRunnable(order,values,equation,xMin,dx,yMin,dy,1+i*inputs,xSteps,ySteps,result);
			t[threads-1] = new Thread(impz);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				t[i].join();
				// Returns null as soon as the stop flag is seen, without joining the remaining
				// threads. Callers must treat null as a cancelled run.
				if(ImplicitGraphActivity.stop)
					return null;
			}
			return result;
		}
		else{
			for(int x=0; x < xSteps + 1; x++){
				for(int y=0; y < ySteps + 1; y++){
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=order.length;
					os.pointer=order.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						result[x][y] = EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, equation, xMin+x*((xMax-xMin)/xSteps), yMin+y*((yMax-yMin)/ySteps),0);
					}
					catch(Exception e){
						result[x][y] = Double.NaN;
					}
				}
				if(ImplicitGraphActivity.stop)
					return null;
			}
			return result;
		}
	}
	public static float[] calculateMeshNormals(float[] vals){
		int t = Runtime.getRuntime().availableProcessors();
		// Uses at most one thread per triangle and at least one thread. Each triangle is 9 floats,
		// so vals.length must be a multiple of 9.
		if (t > vals.length / 9)
			t = vals.length / 9;
		if (t == 0) {
			t = 1;
		}
		int n = vals.length / 9 / t;
		float x=0,y=0,z=0,x1,y1,z1,x2,y2,z2;
		float nx=0,ny=0,nz=0, v1x, v1y, v1z, v2x, v2y, v2z;
		float[] output = new float[vals.length];
		if (t > 1) {
			{
				Thread th[] = new Thread[t];
				// Ranges are float indices in whole triangles. The last thread also takes any
				// triangles left over by the division.
				th[0] = new Thread(new meshNormalsRunnable(0, n*9, vals, output));
				int i=1;
				for(; i<t-1; i++){
					th[i] = new Thread(new meshNormalsRunnable(i*n*9, (i+1)*n*9, vals, output));
				}
				th[t-1] = new Thread(new meshNormalsRunnable(i*n*9, vals.length, vals, output));
				for(i=0; i<th.length; i++){
					th[i].start();
				}
				try{
					for(i=0; i<th.length; i++){
						th[i].join();
						if(Main3DGraphActivity.stop)
							return null;
					}
				}
				catch(Exception e){}
			}
		}
		else{
			for(int i=0; i<vals.length; i+=9){
				x=vals[i];
				x1=vals[i+3];
				x2=vals[i+6];
				y=vals[i+1];
				y1=vals[i+4];
				y2=vals[i+7];
				z=vals[i+2];
				z1=vals[i+5];
				z2=vals[i+8];
				// Calculate the two vectors for this face
				v1x = x1-x;
				v1y = y1-y;
				v1z = z1-z;
				v2x = x2-x;
				v2y = y2-y;
				v2z = z2-z;
		 
				// Take the cross product of the two vectors to get
				// the normal vector which will be stored in out
				nx = v1y * v2z - v1z * v2y;
				ny = v1z * v2x - v1x * v2z;
				nz = v1x * v2y - v1y * v2x;
				
				// The face normal is copied to all three vertices, giving flat shading. It is not
				// normalised, so its length is twice the triangle's area.
				output[i] = nx;
				output[i+1] = ny;
				output[i+2] = nz;
				output[i+3] = nx;
				output[i+4] = ny;
				output[i+5] = nz;
				output[i+6] = nx;
				output[i+7] = ny;
				output[i+8] = nz;
				if(Main3DGraphActivity.stop)
					return null;
			}
		}
		if(Main3DGraphActivity.stop)
			return null;
		return(output);
	}
	public static float[] calculateMeshPos(String[] equs, int eq, double xc, double yc, double minz, double xm, double ym, double maxz, int n){
		int nthreads = Runtime.getRuntime().availableProcessors();
		// Never more threads than rows. n must be at least 1.
		if(nthreads>n)
			nthreads=n;
		int inputs = n/nthreads;
		// n*n cells, two triangles each, three vertices of three floats: 18*n*n floats in total.
		// zvals holds n+1 samples per side so neighbouring cells share their edge heights.
		float[] res = new float[n*n*2*3*3];
		float[][] zvals = new float[n+1][n+1];
		double dx = (xm-xc)/n;
		double dy = (ym-yc)/n;
		if(nthreads>1){
			Thread[] t = new Thread[nthreads];
			meshPosRunnable mpr = new meshPosRunnable(equs, eq, xc, dx, yc, dy, minz, maxz, 0, inputs, n, zvals);
			t[0] = new Thread(mpr);
			int i;
			for(i=1; i<nthreads-1; i++){
				mpr = new meshPosRunnable(equs, eq, xc, dx, yc, dy, minz, maxz, i*inputs+1, (i+1)*inputs, n, zvals);
				t[i] = new Thread(mpr);
			}
			mpr = new meshPosRunnable(equs, eq, xc, dx, yc, dy, minz, maxz, (i*inputs)+1, n, n, zvals);
			t[nthreads-1] = new Thread(mpr);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			try{
				for(int j=0; j<t.length; j++){
					t[j].join();
					if(Main3DGraphActivity.stop)
						return null;
				}
			}catch(Exception e){}
		}else{
			SignStack os = new SignStack();
			DoubleStack ov = new DoubleStack();
			// classify each token; number tokens (code 6) also go onto the value stack
			for(int i=equs.length-1; i>=0; i--){
				os.push(equs[i]);
				int x = os.pop();
				if(x==6){
					ov.push(Double.parseDouble(equs[i]));
				}
				os.push(x);
			}
			// Tokens were pushed back to front, so popping fills z in equs order.
			int[] z = new int[equs.length];
			for(int i=0; i<equs.length; i++){
				z[i] = os.pop();
			}
			double[] values = new double[ov.length];
			int count = ov.length;
			for(int i=0; i< count; i++){
				try{
					values[i] = ov.pop();
				}
				catch(Exception el){
					break;
				}
			}
			DoubleStack vs = new DoubleStack();
			SignStack ss = new SignStack();
			os.stack = z;
			ov.stack = values;
			// Scale factor for the mapping of the z range onto -1..1.
			double zmin2 = 2.0/(maxz-minz);
			for(int x=0; x < n + 1; x++){
				for(int y=0; y < n + 1; y++){
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=z.length;
					os.pointer=z.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						// Maps the value so minz lands on -1 and maxz on 1. With minz=0 and
						// maxz=10, a value of 5 gives 0.2*5-1 = 0. Results beyond ±100 are clamped
						// so steep surfaces stay bounded.
						zvals[x][y] = (float)(zmin2*(EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, eq, xc+x*dx, yc+y*dy,0) - minz) - 1);
						if(zvals[x][y]>100)
							zvals[x][y]=100;
						if(zvals[x][y]<-100)
							zvals[x][y]=-100;
					}
					catch(Exception e){
						zvals[x][y] = Float.NaN;
					}
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
		}
		// Checked again after the sampling phase so a cancelled run never builds vertices.
		if(Main3DGraphActivity.stop)
			return null;
		if(nthreads>1){
			Thread[] th = new Thread[nthreads];
			meshPosReturnRunnable mprr = new meshPosReturnRunnable(0, inputs, n, zvals, res);
			th[0] = new Thread(mprr);
			int i=1;
			for(; i<nthreads-1; i++){
				mprr = new meshPosReturnRunnable(i*inputs, (i+1)*inputs, n, zvals, res);
				th[i] = new Thread(mprr);
			}
			mprr = new meshPosReturnRunnable(inputs*i, n, n, zvals, res);
				th[nthreads-1] = new Thread(mprr);
			for(i=0; i<th.length; i++){
				th[i].start();
			}
			try{
				for(i=0; i<th.length; i++){
					th[i].join();
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
			catch(Exception e){}
		}
		else{
			// dw spreads the n cells evenly over -1..1 on both x and y.
			float dw=2.0f/n;
			for(int i=0; i<n; i++){
				for(int j=0; j<n; j++){
					//makeQuad
					int valsrel = i*n*18+j*18;
					res[valsrel] = -1+(j)*dw;
					res[valsrel+1] =-1+(i)*dw;
					// zvals is indexed [x][y], so j is the x index here and i the y index.
					res[valsrel+2] =zvals[j][i];
					res[valsrel+3] =-1+(j+1)*dw;
					res[valsrel+4] =-1+(i)*dw;
					res[valsrel+5] =zvals[j+1][i];
					res[valsrel+6] =-1+(j)*dw;
					res[valsrel+7] =-1+(i+1)*dw;
					res[valsrel+8] =zvals[j][i+1];
					res[valsrel+9] =-1+(j+1)*dw;
					res[valsrel+10] =-1+(i)*dw;
					res[valsrel+11] =zvals[j+1][i];
					res[valsrel+12] =-1+(j+1)*dw;
					res[valsrel+13] =-1+(i+1)*dw;
					res[valsrel+14] =zvals[j+1][i+1];
					res[valsrel+15] =-1+(j)*dw;
					res[valsrel+16] =-1+(i+1)*dw;
					res[valsrel+17] =zvals[j][i+1];
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
		}
		if(Main3DGraphActivity.stop)
			return null;
		return(res);
	}
}
