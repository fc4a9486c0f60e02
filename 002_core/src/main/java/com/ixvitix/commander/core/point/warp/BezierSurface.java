package com.ixvitix.commander.core.point.warp;

/**
 * Cubic Bezier patch over a 4x4 grid of 2D control points, indexed [row][column][x|y]; reference
 * keeps the initial unwarped grid that relative offsets are added to.
 */
public class BezierSurface {

  private final double[][][] control;
  private final double[][][] reference;  

  /**
   * Creates an unwarped Bezier surface with a 4x4 grid of control points
   * spanning the unit square.
   */
  public BezierSurface() {    
    control=new double[4][4][2];
    // zero the control points
    for(int i=0;i<4;i++) {
      for(int j=0;j<4;j++) {
        control[i][j][0]=0;
        control[i][j][1]=0;
      }
    }
    // generate the source matrix
    final double[][] points=new double[4][2];
    // Corners in order (0,0), (1,0), (0,1), (1,1); points[0..1] form the first edge row and
    // points[2..3] the last.
    gen4point(points, 0, 0, 1, 0, 0, 1, 1, 1);

    pointcp(control[0][0], points[0]);
    midpoint(control[0][1],points[0],points[1],1.0f/3.0f);
    midpoint(control[0][2],points[0],points[1],2.0f/3.0f);
    pointcp(control[0][3], points[1]);

    midpoint(control[1][0],points[0],points[2],1.0f/3.0f);
    midpoint(control[2][0],points[0],points[2],2.0f/3.0f);
    midpoint(control[1][3],points[1],points[3],1.0f/3.0f);
    midpoint(control[2][3],points[1],points[3],2.0f/3.0f);

    pointcp(control[3][0],points[2]);
    midpoint(control[3][1],points[2],points[3],1.0f/3.0f);
    midpoint(control[3][2],points[2],points[3],2.0f/3.0f);
    pointcp(control[3][3], points[3]);

    // Inner points are interpolated along rows 1 and 2, so rows 1 and 2 must already hold their
    // edge points; with the unit square, control[1][1] becomes (1/3, 1/3).
    midpoint(control[1][1],control[1][0],control[1][3],1.0f/3.0f);
    midpoint(control[1][2],control[1][0],control[1][3],2.0f/3.0f);
    midpoint(control[2][1],control[2][0],control[2][3],1.0f/3.0f);
    midpoint(control[2][2],control[2][0],control[2][3],2.0f/3.0f);

    // generate the reference array
    reference=new double[4][4][2];

    // copy the source matrix to the reference
    for(int i=0;i<4;i++) {
      for(int j=0;j<4;j++) {
        reference[i][j][0]=control[i][j][0];
        reference[i][j][1]=control[i][j][1];
      }
    }
  }

  public static void gen4point(double[][] points, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
    points[0][0]=x1;
    points[0][1]=y1;
    points[1][0]=x2;
    points[1][1]=y2;
    points[2][0]=x3;
    points[2][1]=y3;
    points[3][0]=x4;
    points[3][1]=y4;
  }

  public static void pointcp(double[] dest, double[] src) {
    dest[0]=src[0];
    dest[1]=src[1];
  }

  /**
   * Linear interpolation: t=0 gives start, t=1 gives end; e.g. start 0, end 1, t=1/3 gives 1/3.
   */
  public static void midpoint(double[] out, double[] start, double[] end, double t) {
    out[0]=(end[0]-start[0])*t+start[0];
    out[1]=(end[1]-start[1])*t+start[1];
  }

  /**
   * Maps a point into the Bezier surface.
   *
   * @param out The pointer that will be filled with the destinations screen coordinate.
   * @param u The first bezier parameter [0..1]
   * @param v The second bezier parameter [0..1]
   */
  public void getPoint(double[] out, double u, double v) {
    // Both u and v are clamped to [0..1].
    if(u>1.0) { u=1.0;}
    if(u<0.0) { u=0.0;}
    if(v>1.0) { v=1.0;}
    if(v<0.0) { v=0.0;}
    out[0]=0;
    out[1]=0;
    final double ucoff[]=new double[4];
    // Cubic Bernstein weights; they sum to 1, so for the unwarped grid the result equals (v, u),
    // e.g. u=0.5, v=0.25 maps to (0.25, 0.5).
    ucoff[0]=Math.pow(1-u, 3);
    ucoff[1]=3*u*Math.pow(1.0f-u, 2);
    ucoff[2]=3*u*u*(1.0f-u);
    ucoff[3]=u*u*u;
    final double vcoff[]=new double[4];
    vcoff[0]=Math.pow((1-v), 3);
    vcoff[1]=3*v*Math.pow((1.0f-v), 2);
    vcoff[2]=3*v*v*(1.0f-v);
    vcoff[3]=v*v*v;

    for(int i=0;i<4;i++) {
      for(int j=0;j<4;j++) {
        // Row index i takes the u weight and column j the v weight.
        out[0]+=((control[i][j][0]*vcoff[j])*ucoff[i]);
        out[1]+=((control[i][j][1]*vcoff[j])*ucoff[i]);
      }
    }
  }

  /**
   * Returns the live array, so writes through it change the surface directly.
   */
  public double[][][] getControls() {
    return control;
  }

  public double[] getControl(int x, int y) {
    validateXY(x,y);
    final double[] result = new double[2];
    pointcp(result, control[x][y]);
    return result;
  }
  
  public double[] getPoint(double dx, double dy) {
    final double[] result = new double[2];
    getPoint(result, dx, dy);
    return result;
  }
  
  /**
   * Sets the value for a given control point.
   * 
   * @param x 0..3
   * @param y 0..3
   * @param point absolute x,y
   */
  public void setControl(int x, int y, double[] point) {
    validateXY(x, y);
    pointcp(control[x][y], point);
  }
  
  /**
   * Sets the value for a given control point.
   * 
   * @param x 0..3 in bezier surface coordinates
   * @param y 0..3 in bezier surface coordinates
   * @param point relative x,y
   */
  public void setRelativeControl(int x, int y, double[] point) {
    validateXY(x, y);
    final double[] absolute=new double[2];
    // Offsets are added to the unwarped grid, so a relative point of (0,0) restores the original
    // position.
    absolute[0]=reference[x][y][0]+point[0];
    absolute[1]=reference[x][y][1]+point[1];
    pointcp(control[x][y], absolute);
  }
  
  private void validateXY(int x, int y) {
    if(x<0) {
      throw new IndexOutOfBoundsException("Min x index is 0");
    } else if(x>3) {
      throw new IndexOutOfBoundsException("Max x index is 3");
    } else if (y<0) {
      throw new IndexOutOfBoundsException("Min y index is 0");
    } else if (y>3) {
      throw new IndexOutOfBoundsException("Max y index is 3");
    }
  }

}
