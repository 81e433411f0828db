/*
 * A last-in-first-out stack of Complex values kept as a singly linked list, where push links a new
 * node in front of head and pop unlinks head.
 */
package zaltara.graphiccalculator;

public class ComplexStack {
  Node head = null;
  public class Node {
    Complex complex;
    Node next = null;

    public Node(double d) {
      complex = new Complex(d);
    }

    public Node(Complex complex) {
      this.complex = complex;
    }

  }

  public ComplexStack() {};

  public void push(double d) {
    if (head == null) {
      head = new Node(d);
    } else {
      Node newNode = new Node(d);
      newNode.next = head;
      head = newNode;
    }
  }

  public void push(Complex complex) {
    // Null is never stored, so a null from pop only means the stack is empty.
    if (complex == null) {
      return;
    }
    if (head == null) {
      head = new Node(complex);
    } else {
      Node newNode = new Node(complex);
      newNode.next = head;
      head = newNode;
    }
  }

  /**
   * Returns null on an empty stack rather than throwing.
   */
  public Complex pop() {
    if (head == null) {
      return null;
    }
    Complex complex = head.complex;
    head = head.next;
    return complex;
  }
}
