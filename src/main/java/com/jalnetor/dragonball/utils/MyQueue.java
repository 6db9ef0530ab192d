/*
 * A first-in, first-out array of up to 400 nodes. The front index only ever advances, so popped
 * slots are not reused, and the capacity counts all pushes over the queue's life; Brain creates a
 * new queue for each search.
 */
package com.jalnetor.dragonball.utils;

public class MyQueue {
	public static final int numRows = 20;
	public static final int numCols = 20;
	public static final int MAX =  numCols * numRows;
	private int front, tail;
	Node[] q;
	public MyQueue() {
		front = 0;
		tail = -1;
		q = new Node[MAX];
		for (int i = 0; i < MAX; i++)
			q[i] = new Node();
	}
	
	public int getSize(){
		return (tail - front + 1);
	}
	
	public int getFront(){
		return front;
	}
	
	public int getTail(){
		return tail;
	}
	
	public boolean empty(){
		if (tail < front){
			return true;
		} else {
			return false; 
		}
	}
	
	public boolean full(){
		if (tail == MAX - 1){
			return true;
		} else {
			return false;
		}
	}
	
	public void push(Node t){
		// After everything is popped, front has passed tail, so the next item goes in the front
		// slot; with front 3 and tail 2, it is written to q[3] and tail becomes 3.
		if (empty()){
			q[front] = t;
			tail = front;
		}
		else {
			if (!full()){
				tail++;
				q[tail] = t;
			}
			else {
				// Full means tail has reached the last slot, even if earlier slots were popped;
				// the node is then dropped after printing a message.
				System.out.print("Queue full!");
			}
		}
	}
	
	public Node pop(){
		Node t;
		if (empty()){
			// Popping an empty queue prints a message and returns null.
			System.out.print("Queue rong !");
			return null;
		} else {
			t = q[front];
			front++;
			return t;
		}
	}
}
