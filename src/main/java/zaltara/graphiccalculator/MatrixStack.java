/*
 * A last-in, first-out stack of Matrix values kept as a singly linked list. Both push methods wrap
 * their argument in a Node that becomes the new head, and pop unlinks the head and returns its
 * Matrix, so the most recent value comes out first.
 */
package zaltara.graphiccalculator;

public class MatrixStack
{


    public class Node
    {
        Node next;

        Matrix matrix;

        public Node(double number)
        {
            next = null;
            matrix = new Matrix(number);
        }

        public Node(Matrix mtrx)
        {
            next = null;
            matrix = mtrx;
        }
    }

    Node head;

    public MatrixStack()
    {
        head = null;
    }

    public void push(double num)
    {
        if( head == null )
        {
            head = new Node(num);
        } else
        {
            Node newNode = new Node(num);
            newNode.next = head;
            head = newNode;
        }
    }

    public void push(Matrix mtrx)
    {
        if( mtrx == null )
        {
            return;
        }

        if( head == null )
        {
            head = new Node(mtrx);
        } else
        {
            Node newNode = new Node(mtrx);
            newNode.next = head;
            head = newNode;
        }
    }

    public Matrix pop()
    {
        if( head == null )
        {
            // Because push ignores null matrices, a null result here only ever means the stack is
            // empty.
            return null;
        }

        Matrix tempMatrix = head.matrix;

        head = head.next;

        return tempMatrix;
    }
}
