package zaltara.graphiccalculator;

// Stack of long values
public class LongStack
{
    Node head = null;

    // Pushes a value onto the stack
    public void push(long d)
    {
        if (head == null) head = new Node(d);
        else {
            Node temp = new Node(d);
            // The new node points at the old head, so the last value pushed is the first popped.
            temp.next = head; head = temp;
        }
    }

    // Takes a value from the stack
    public long pop() throws Exception
    {
        // Popping an empty stack throws a plain Exception, so callers must catch it.
        if (head != null) { long temp = head.data; head = head.next; return temp;}
        else throw new Exception();
    }

    // Stack node
    public class Node
    {
        long data; Node next = null;
        public Node(long d) {data = d;}
    }
}
